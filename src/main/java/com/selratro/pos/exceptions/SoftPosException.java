/*
 * Checked exception for POS operations that pairs the message with an integer result code. The
 * code stays 0 unless a constructor or setCode supplies one, and toString prints it as eight hex
 * digits, so 31 appears as 0x0000001F.
 */
package com.selratro.pos.exceptions;

public class SoftPosException extends Exception {

    public int code;

    public SoftPosException() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SoftPosException{\n");
        sb.append(String.format("code=0x%08X", this.code));
        sb.append(",message=").append(this.getMessage());
        sb.append("\n}");
        return sb.toString();
    }

    public SoftPosException(String message) {
        super(message);
    }

    public SoftPosException(String message, int code) {
        super(message);
        this.code = code;
    }
}
