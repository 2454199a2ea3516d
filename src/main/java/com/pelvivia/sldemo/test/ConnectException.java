package com.pelvivia.sldemo.test;

/**
 * The reader could not be reached.
 */
public class ConnectException extends Exception {
}
