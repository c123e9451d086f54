package com.miretra.seaview.pages.chart;

/**
 * Generic exception encountered trying to transform an XML document into
 * XHTML or some other HTML-based representation.
 */
public class TransformException extends Exception {
    /**
     * Creates an exception carrying only a message, with no underlying cause.
     */
    public TransformException(String s) {
        super(s);
    }

    /**
     * Creates an exception that keeps the original exception as its cause.
     */
    public TransformException(String s, Exception e) {
        super(s, e);
    }
}
