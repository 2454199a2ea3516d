package com.ml.jz.jsbridge;

/**
 * A status the app reports to the page through IResponseStatusCallback.callbackStatus; nothing
 * sends one yet.
 */
public class ResponseStatus {
}
