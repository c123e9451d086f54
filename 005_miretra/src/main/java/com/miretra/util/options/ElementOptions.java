/*
 * Exposes a JDOM element's attributes through the Options key/value interface, so options can live
 * directly in an XML element. Values are written as value.toString() and read back as attribute
 * text, so getValue always returns a String or null.
 */
package com.miretra.util.options;

import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Wrapper for 'options' that are stored as attributes of a DOM element.
 */
public class ElementOptions extends Options {
    
    private final Element element;
    
    public ElementOptions(Element element) {
        this.element = element;
    }

    public void setValue(String key, Object value) {
        // A null value removes the attribute, so the key then reads as null and drops out of
        // getKeys.
        if (value == null) {
            element.removeAttribute(key);
            
        } else {
            Attribute attr = element.getAttribute(key);
            
            if (attr == null) {
                attr = new Attribute(key, value.toString());
                element.getAttributes().add(attr);
                
            } else {
                attr.setValue(value.toString());
            }
            
        }
    }

    public Object getValue(String key) {
        return element.getAttributeValue(key);
    }

    public String[] getKeys() {
        List attrs = element.getAttributes();
        String[] keys = new String[attrs.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = ((Attribute) attrs.get(i)).getName();
        }
        return keys;
    }

}
