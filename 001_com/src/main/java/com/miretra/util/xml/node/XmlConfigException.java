package com.miretra.util.xml.node;

/**
 * Thrown when an XML configuration file holds what its reader cannot use.
 */
public class XmlConfigException extends Exception {

  public XmlConfigException(String message) {
    super(message);
  }

  public XmlConfigException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * The message becomes the cause's toString, as with any Exception built from a cause.
   */
  public XmlConfigException(Throwable cause) {
    super(cause);
  }
}
