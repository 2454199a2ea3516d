/*
 * Plain result of a card check: an error code string and a data string, both public and mutable;
 * the one-argument constructor leaves data null and the no-argument one leaves both null.
 */
package com.selratro.pos.entities;

public class CardCheckResult {
    public String errorCode;
    public String data;

    public CardCheckResult() {
    }

    public CardCheckResult(String errorCode, String data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public CardCheckResult(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "CardCheckResult{" +
                "errorCode='" + errorCode + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
