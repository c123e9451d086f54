package com.miretra.util.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses an XML document with SAX and hands each element's start (with its attributes) and end to
 * an {@link ElementListener} through an {@link ElementSaxHandler}.
 */
public class XMLParser {

  /**
   * Parses the XML file at the given path.
   */
  public static void parse(String fileName, ElementListener listener)
          throws SAXException, IOException, ParserConfigurationException {
    // A file URI lets relative paths resolve against the working directory, and relative
    // references in the document resolve against the file.
    parse(new InputSource(new java.io.File(fileName).toURI().toString()), listener);
  }

  /**
   * Parses the given source; a failure of the listener stops the parse as a SAXException.
   */
  public static void parse(InputSource source, ElementListener listener)
          throws SAXException, IOException, ParserConfigurationException {

    // A new factory and parser for each call, so parses share no state.
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // No DTD validation. Errors still reach the handler set below.
    factory.setValidating(false);
    // The listener is given local names, which SAX fills only when namespaces are processed.
    factory.setNamespaceAware(true);

    XMLReader reader = factory.newSAXParser().getXMLReader();
    ElementSaxHandler handler = new ElementSaxHandler(listener);
    reader.setContentHandler(handler);
    // The same handler takes content and errors.
    reader.setErrorHandler(handler);
    reader.parse(source);
  }
}
