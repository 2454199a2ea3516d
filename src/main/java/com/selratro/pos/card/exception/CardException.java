/*
 * Checked exception for card failures that can carry an int code next to the message; the code
 * stays 0 unless the two-argument constructor or setCode supplies it.
 */
package com.selratro.pos.card.exception;

public class CardException extends Exception {
    public int code;

    public CardException() {
    }

    public CardException(String message) {
        super(message);
    }

    public CardException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public CardException(String message, Throwable cause) {
        super(message, cause);
    }

    public CardException(Throwable cause) {
        super(cause);
    }

    public CardException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    @Override
    public String toString() {
        // Prints the code as eight upper-case hex digits, e.g. 255 becomes 0x000000FF and -1
        // becomes 0xFFFFFFFF; the class name and cause are left out.
        StringBuffer sb = new StringBuffer();
        sb.append("CardException{\n");
        sb.append(String.format("code=0x%08X", code)).append(",message=").append(this.getMessage()).append("\n}");

        return sb.toString();
    }
}
