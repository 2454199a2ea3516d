package com.selratro.ccks.exceptions;

/**
 * Failure of the security library; code is the native result code (0 when none).
 */
public class SecurityLibExecption extends Exception {

    public int code;

    public SecurityLibExecption(String message) {
        super(message);
    }

    public SecurityLibExecption(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.format("SecurityLibExecption{code=0x%08X,message=%s}", code, getMessage());
    }
}
