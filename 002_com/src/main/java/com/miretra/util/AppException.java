package com.miretra.util;

/**
 * AppException - a checked exception with a message and an optional cause.
 */
public class AppException extends Exception {

    public AppException(String s) {
        super(s);
    }

    /**
     * Keeps t as the cause, so getCause() returns it.
     */
    public AppException(String s, Throwable t) {
        super(s, t);
    }
}
