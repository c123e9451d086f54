package com.miretra.util.xml;

import com.miretra.util.properties.InvalidPropertyFormatException;
import com.miretra.util.properties.PropertyMap;

/**
 * Interface to be implemented in order to plug into an XML SAX parsing mechanism.
 */

public interface ElementHandler extends ElementListener {

    /**
     * Called when an opening element tag is encountered.
     *
     * @param elementName The name of the element.
     * @param properties  The element's attributes as a property map.
     */

    public void startElement(String elementName, PropertyMap properties) throws InvalidPropertyFormatException;


    /**
     * Called when a closing element tag is encountered.
     *
     * @param elementName The name of the element.
     */


    public void endElement(String elementName);
}
