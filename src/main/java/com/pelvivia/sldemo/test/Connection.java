package com.pelvivia.sldemo.test;

/**
 * Link to the card reader: connect, then send a frame and read the reply.
 */
public interface Connection {
    int connect() throws ConnectException;

    byte[] sendAndReceive(byte[] bytes, int timeout) throws ConnectException;
}
