package com.miretra.io.codec.xml;

/**
 * Thrown when an element node cannot be read from its XML; wraps a XmlLookupException.
 *
 */

public class ElementNodeException extends Exception {

  public ElementNodeException(String s) {
    super(s);
  }

  public ElementNodeException(String s, Throwable cause) {
    super(s, cause);
  }

  /**
   * Used to wrap XmlException from the XmlUtil lookups.
   */
  public ElementNodeException(Throwable cause) {
    super(cause);
  }
  
}
