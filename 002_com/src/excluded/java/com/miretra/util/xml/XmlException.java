package com.miretra.util.xml;

/**
 * Runtime exception thrown in response to XML format flaws such as missing
 * attributes or elements.
 */
public class XmlException extends RuntimeException {
    /**
     * For cases where no finer-grained message is available.
     */
    public XmlException() {
        // Leaves the message null.
        super();
    }

    public XmlException(String msg) { super(msg); }
}
