package com.pelvira.support.http.exception;

/**
 * Thrown by ClientRegistry when a client cannot be registered or built.
 */
public class BindException extends RuntimeException {

    public BindException(String message) {
        super(message);
    }

    public BindException(String message, Throwable cause) {
        super(message, cause);
    }
}
