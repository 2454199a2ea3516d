/*
 * Unchecked exception for the soft-card layer. It adds no state of its own: each constructor
 * passes its arguments straight to CardRuntimeException, so a handler for that parent also catches
 * this type.
 */
package com.selratro.card.exceptions;

import com.selratro.pos.card.exception.CardRuntimeException;

public class SoftCardException extends CardRuntimeException {
    public SoftCardException(String errMessage) {
        super(errMessage);
    }

    public SoftCardException(String message, Throwable cause) {
        super(message, cause);
    }

    public SoftCardException(String message, int code) {
        super(message, code);
    }

    public SoftCardException() {
    }

    public SoftCardException(Throwable cause) {
        super(cause);
    }

    public SoftCardException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
