/*
 * Unchecked counterpart of SoftPosException, with the same integer code and toString layout, for
 * failures raised from methods that declare no checked exception. The constructors that take a
 * cause leave the code at 0, so only the (String, int) constructor or setCode records a native
 * result.
 */
package com.selratro.pos.exceptions;

public class SoftposRuntimeException extends RuntimeException {

    public int code;

    public SoftposRuntimeException() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SoftposRuntimeException{\n");
        // %08X zero-pads to eight upper-case digits, so code 255 prints as 0x000000FF.
        sb.append(String.format("code=0x%08X", this.code));
        sb.append(",message=").append(this.getMessage());
        sb.append("\n}");
        return sb.toString();
    }

    public SoftposRuntimeException(String message) {
        super(message);
    }

    public SoftposRuntimeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public SoftposRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SoftposRuntimeException(Throwable cause) {
        super(cause);
    }

    public SoftposRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
