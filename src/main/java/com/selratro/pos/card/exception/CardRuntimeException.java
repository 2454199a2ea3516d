/*
 * Unchecked counterpart of the checked card exception, with the same int code and constructors, so
 * callers need not declare it; the code is 0 unless given to the constructor or setCode.
 */
package com.selratro.pos.card.exception;

public class CardRuntimeException extends RuntimeException {
    public int code;

    public CardRuntimeException() {
    }

    public CardRuntimeException(String message) {
        super(message);
    }

    public CardRuntimeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CardRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardRuntimeException(Throwable cause) {
        super(cause);
    }

    public CardRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    @Override
    public String toString() {
        // Renders the code zero-padded to eight hex digits, e.g. 4096 as 0x00001000, followed by
        // the message; the cause is not shown.
        StringBuffer sb = new StringBuffer();
        sb.append("CardRuntimeException{\n");
        sb.append(String.format("code=0x%08X", code)).append(",message=").append(this.getMessage()).append("\n}");

        return sb.toString();
    }
}
