/*
 * Checked exception that init throws when opening the native container returns nonzero.
 */
package com.selratro.expos.ccks.pos;

@Deprecated
public class SoftPosException extends Exception {
    public String message;

    public SoftPosException() {
        super();
    }

    public SoftPosException(String message) {
        super(message);
        this.message = message;
    }

}
