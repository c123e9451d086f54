package com.miretra.util.xml;

/**
 * A RuntimeException that signals some problem reading or writing XML
 */

public class XmlException extends RuntimeException {
  /**
   * Thrown unchecked, so callers of the XmlUtils getters need no throws clause.
   */
  public XmlException() {
    super();
  }

  /**
   * @param message  Passed to superclass
   */
  public XmlException(String message) {
    super(message);
  }
}
