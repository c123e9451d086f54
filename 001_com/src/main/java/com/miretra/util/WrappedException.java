/*
 * An unchecked exception that carries a checked one. Its message and stack-trace printing are
 * forwarded to the wrapped exception, so output shows that exception's trace rather than the
 * wrapper's.
 */
package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps a checked exception
 */
public class WrappedException extends RuntimeException {

    /**
     * The underlying exception
     */
    protected Exception cause;

    public WrappedException(Exception e) {
        this.cause = e;
    }

    public String getMessage() {
        return cause.getMessage();
    }

    /**
     * The no-argument form sends the trace to the application logger instead of a stream.
     */
    public void printStackTrace() {
        HeadwayLogger.logStackTrace(cause);
    }

    public void printStackTrace(PrintStream s) {
        cause.printStackTrace(s);
    }

    public void printStackTrace(PrintWriter s) {
        cause.printStackTrace(s);
    }
}
