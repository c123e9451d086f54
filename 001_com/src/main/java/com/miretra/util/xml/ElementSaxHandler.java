package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.WrappedException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses SAX events and forwards the appropriate startElement and endElement
 * calls to an ElementListener (or ElementHandler) instance.
 */

class ElementSaxHandler extends DefaultHandler {

  private ElementListener handler;

  /**
   * @param handler The handler on which the appropriate calls will be made.
   */

  ElementSaxHandler(ElementListener handler) {
    this.handler = handler;
  }


  /**
   * Overriden in order to forward the appropriate calls.
   */

  public void startElement(String nsUri, String localName, String qName, Attributes attrs)
      throws SAXException {

    try {
      // localName is passed on, so a parser that isn't namespace-aware may hand over an empty
      // name.
      handler.startElement(localName, new AttributesPropertyMap(attrs));
    } catch (Exception e) {
      // Everything gets wrapped in SAXException so the parser aborts. A StopParsingException is a
      // deliberate stop, so it isn't logged.
      if (!(e instanceof StopParsingException)) HeadwayLogger.logStackTrace(e);
      throw new SAXException(e);
    }

  }


  /**
   * Overriden in order to forward the appropriate calls.
   */

  public void endElement(String nsUri, String localName, String qName) {

    try {
      handler.endElement(localName);
    } catch (Exception e) {
      // endElement declares no checked exception, so failures get wrapped in an unchecked one.
      throw new WrappedException(e);
    }

  }


  /**
   * Logs validation errors.
   */

  public void error(SAXParseException e) {
    HeadwayLogger.info("[Error] " + formatLocation(e) + ": " + e.getMessage());
  }


  /**
   * Logs warnings.
   */

  public void warning(SAXParseException exception) {
    HeadwayLogger.info("[Warning] " + formatLocation(exception) + ": " + exception.getMessage());
  }


  /**
   * Logs fatal errors and rethrows them.
   */

  public void fatalError(SAXParseException exception) throws SAXParseException {
    HeadwayLogger.info("[Fatal Error] " + formatLocation(exception) + ": " + exception.getMessage());
    // Rethrowing stops the parse, whereas error and warning only log and carry on.
    throw exception;
  }


  /**
   * Format Sax parsing location info as a string.
   */

  private String formatLocation(SAXParseException exception) {
    StringBuffer ret = new StringBuffer();
    String systemId = exception.getSystemId();

    if (systemId != null) {
      int index = systemId.lastIndexOf('/');
      // Only the last path segment of the system id is kept. Example: "dir/a.xml" becomes "a.xml",
      // reported as "a.xml:12:5".
      if (index != -1) systemId = systemId.substring(index + 1);
      ret.append(systemId);
    }

    ret.append(':');
    ret.append(exception.getLineNumber());
    ret.append(':');
    ret.append(exception.getColumnNumber());

    return ret.toString();
  }
}
