package com.ml.jz.net.exception;

/**
 * Unchecked exception whose detail message is the server's error text.
 */
public final class ServerException extends RuntimeException {
    public ServerException(String errMessage) {
        super(errMessage);
    }

}
