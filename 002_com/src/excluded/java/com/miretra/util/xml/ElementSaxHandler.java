/*
 * Adapts SAX callbacks to an ElementListener: each start tag's attributes are wrapped as a
 * PropertyMap and passed on with the element name, and each end tag's name is forwarded. Parser
 * errors and warnings are only logged with a file:line:column location, so parsing goes on; fatal
 * errors are logged and rethrown.
 */
package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.WrappedException;
import com.miretra.util.properties.PropertyMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class ElementSaxHandler extends DefaultHandler {
	
	private ElementListener listener;
	
	/**
	 * @param listener receives the element events
	 */
	ElementSaxHandler(ElementListener listener) {
		this.listener = listener;
	}

	@Override
	public void startElement(String uri, String name, String qname, Attributes attributes)
			throws SAXException {
		// A listener failure is logged with its stack trace and wrapped in a SAXException, which
		// ends the parse.
		try {
			PropertyMap pm = new AttributesPropertyMap(attributes);
			listener.startElement(name, pm);
		} catch(Exception e) {
			HeadwayLogger.logStackTrace(e);
			throw new SAXException(e);
		}
		
	}
	
	
	@Override
	public void endElement(String uri, String name, String qname) {
		try {
			listener.endElement(name);
		} catch(Exception e) {
			// endElement declares no SAXException, so failures leave as an unchecked
			// WrappedException instead.
			throw new WrappedException(e);
		}
    }
	
    @Override
    public void error(SAXParseException e) {
    	HeadwayLogger.info("[Error] " + formatLocation(e) + ": " + e.getMessage());
    }
    
    @Override
    public void warning(SAXParseException e) {
    	HeadwayLogger.info("[Warning] " + formatLocation(e) + ": " + e.getMessage());
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXParseException {
    	HeadwayLogger.info("[Fatal Error] " + formatLocation(e) + ": " + e.getMessage());
        throw e;
        
    }
    
    /**
     * Format the location of a parser error as file:line:column.
     */
    private String formatLocation(SAXParseException e) {
        StringBuffer buf = new StringBuffer();
        String path = e.getSystemId();
        if (path!=null) {
            int i = path.lastIndexOf('/');
            if (i != -1) path = path.substring(i+1);
            buf.append(path);
        }
        buf.append(':');
        buf.append(e.getLineNumber());
        buf.append(':');
        buf.append(e.getColumnNumber());
        return buf.toString();
    }
}
