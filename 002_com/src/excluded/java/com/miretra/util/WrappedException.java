package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps an Exception so that its message and stack traces are
 * reported through the wrapper; the no-argument printStackTrace()
 * goes through the logger.
 */
public class WrappedException extends RuntimeException {
    /**
     * Kept here rather than passed to super, so getCause() returns null; message and stack traces
     * come from this field instead.
     */
    protected Exception cause;

    public WrappedException(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String getMessage() {
        return cause.getMessage();
    }

    @Override
    public void printStackTrace() {
        HeadwayLogger.logStackTrace(cause);
    }

    @Override
    public void printStackTrace(PrintStream s) {
        cause.printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        cause.printStackTrace(s);
    }
}
