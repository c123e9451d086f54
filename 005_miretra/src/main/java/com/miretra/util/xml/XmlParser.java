/*
 * Parses XML with SAX and forwards each element start and end to an ElementHandler. parse sets up
 * a non-validating, namespace-aware reader, tries to turn off schema validation and external
 * entities, and installs one SaxAdapter as both content handler and error handler. The adapter
 * passes local names and wraps the attributes in a read-only AttributeAccessor. Exceptions from
 * the handler come back wrapped, in SAXException for start events and in SaxRuntimeException for
 * end events. Errors and warnings are only logged, while fatal errors are logged and rethrown,
 * which ends the parse.
 */
package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.SaxRuntimeException;
import com.miretra.util.properties.PropertyMap;

import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML with SAX and forwards element events to an ElementHandler.
 */
public class XmlParser {

  /** Handler for start and end element events. */

  private ElementHandler handler;

  /**
   * Parses specified XML file using specified handler.
   */

  public static void parse(String fileName, ElementHandler handler)
          throws SAXException, IOException, ParserConfigurationException {

    // The file goes through FileReader, so its bytes are decoded with the platform default charset
    // before the parser sees them.
    parse(new InputSource(new FileReader(fileName)), handler);

  }

  public static void parse(InputSource source, ElementHandler handler)
          throws SAXException, IOException, ParserConfigurationException {

    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setValidating(false);

    SAXParser parser = factory.newSAXParser();

    XMLReader reader = parser.getXMLReader();
    reader.setFeature("http://xml.org/sax/features/validation", false);
    // Namespace processing must be on for SAX to fill in localName, which the adapter passes to
    // the handler; with it off, localName can be empty.
    reader.setFeature("http://xml.org/sax/features/namespaces", true);
    try {
      // This feature name is specific to one parser family; a parser that does not know it throws
      // SAXNotRecognizedException, which is ignored here.
      reader.setFeature("http://apache.org/xml/features/validation/schema", false);
    } catch (SAXNotRecognizedException ex) {
      // ignore since validation is turned off anyway
    }
    try {
      // This stops the parser from loading outside entity content. If the first feature is
      // refused, the second is not attempted and parsing goes on with the parser's defaults.
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (SAXNotRecognizedException | SAXNotSupportedException ex) {
      // parser cannot switch off external entities
    }

    // One adapter receives both content events and error reports, so its error, warning and
    // fatalError methods decide whether parsing continues.
    SaxAdapter adapter = new SaxAdapter(handler);
    reader.setContentHandler(adapter);
    reader.setErrorHandler(adapter);

    reader.parse(source);

  }


  //---------------------------------- PRIVATE CLASSES ----------------------------------

  /**
   * Adapter class between a normal ElementHandler and a SAX2 ContentHandler.
   */

  private static class SaxAdapter extends DefaultHandler {

    /** Handler for start and end element events. */

    private ElementHandler handler;

    /** Constructor. */

    private SaxAdapter(ElementHandler handler) {
      super();
      this.handler = handler;
    }

    /**
     * Receive notification of the start of an element.
     */

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {

      try {
        // Prefixes are dropped, so "x:item" reaches the handler as "item". The wrapper holds the
        // live SAX Attributes object, which SAX only guarantees for the duration of this callback,
        // so handlers must read attribute values before returning.
        handler.startElement(localName, new AttributeAccessor(atts));
      } catch (Exception ex) {
        // ElementHandler may throw any exception, so it is wrapped to fit the SAX signature and
        // surfaces from reader.parse.
        throw new SAXException(ex);
      }

    }

    /**
     * Receive notification of the end of an element.
     */

    @Override
    public void endElement(String uri, String localName, String qName) {

      try {
        // This override declares no checked exceptions, so handler failures are wrapped in the
        // unchecked SaxRuntimeException and propagate out of parse.
        handler.endElement(localName);
      } catch (Exception ex) {
        throw new SaxRuntimeException(ex);
      }

    }

    @Override
    public void error(SAXParseException exception) {
      // A recoverable error is only logged, and parsing continues after it.
      HeadwayLogger.info("[Error] " + formatLocation(exception) + ": "
              + exception.getMessage());
    }

    @Override
    public void warning(SAXParseException exception) {
      HeadwayLogger.info("[Warning] " + formatLocation(exception) + ": "
              + exception.getMessage());
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
      HeadwayLogger.info("[Fatal Error] " + formatLocation(exception) + ": "
              + exception.getMessage());
      // Rethrowing stops the parse; parse then throws this exception to its caller.
      throw exception;
    }

    private String formatLocation(SAXParseException exception) {

      StringBuffer result = new StringBuffer();

      String systemId = exception.getSystemId();
      if (systemId != null) {

        // Keeps only the last path part, e.g. "file:/data/a.xml" becomes "a.xml", giving
        // "a.xml:12:7"; with no system id the result is ":12:7".
        int index = systemId.lastIndexOf('/');
        if (index != -1) {
          systemId = systemId.substring(index + 1);
        }

        result.append(systemId);

      }

      result.append(':');
      result.append(exception.getLineNumber());
      result.append(':');
      result.append(exception.getColumnNumber());

      return result.toString();

    }

  }

  /**
   * Exposes SAX attributes as a read-only property map, the form ElementHandler takes.
   */

  private static class AttributeAccessor extends PropertyMap {

    Attributes attributes;

    public AttributeAccessor(Attributes attributes) {
      this.attributes = attributes;
    }

    @Override
    public Object getProperty(String key) {
      // Looks up by qualified name, the names that getKeys returns.
      return attributes.getValue(key);
    }

    @Override
    public void setProperty(String key, Object value) {
      // The map is read-only, because it only views the SAX attributes of the current element.
      throw new UnsupportedOperationException();
    }

    @Override
    public String[] getPropertyNames() {

      // Keys are qualified names, e.g. "x:id" for a prefixed attribute, which matches the lookup
      // done in getProperty.
      String[] keys = new String[attributes.getLength()];

      for (int i = 0; i < attributes.getLength(); i++) {
        keys[i] = attributes.getQName(i);
      }

      return keys;

    }

  }

}
