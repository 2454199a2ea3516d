package com.selratro.ccks.exceptions;

/**
 * A container whose native status is not 0; code is that status.
 */
public class ContainerInvalidException extends SecurityLibExecption {

    public ContainerInvalidException(String message, int code) {
        super(message, code);
    }
}
