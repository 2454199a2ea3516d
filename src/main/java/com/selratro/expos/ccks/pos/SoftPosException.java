package com.selratro.expos.ccks.pos;

@Deprecated
public class SoftPosException extends Exception {
    public String message;

    public SoftPosException() {
        super();
    }

    public SoftPosException(String message) {
        // The text is kept in this field and not passed to super, so getMessage() returns null.
        this.message = message;
    }

}
