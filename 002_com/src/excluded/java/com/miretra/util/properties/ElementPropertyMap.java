/*
 * Exposes a JDOM element's attributes as a PropertyMap: each key is an attribute name and each
 * value is that attribute's text.
 */
package com.miretra.util.properties;

import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class ElementPropertyMap extends PropertyMap {

    private final Element element;

    public ElementPropertyMap(Element e) {
        this.element = e;
    }

    /**
     * A null value removes the attribute. Any other value is stored as its toString() text, so get
     * always returns a String: putInt("n", 5) followed by get("n") gives "5".
     */
    public void put(String key, Object value) {
        if (value == null) {
            element.removeAttribute(key);
        } else {
            Attribute attribute = element.getAttribute(key);
            if (attribute == null) {
                element.getAttributes().add(new Attribute(key, value.toString()));
            } else {
                attribute.setValue(value.toString());
            }
        }
    }

    public Object get(String key) {
        return element.getAttributeValue(key);
    }

    /**
     * Names come back in the element's own attribute order.
     */
    public String[] keys() {
        List attributes = element.getAttributes();
        String[] keys = new String[attributes.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = ((Attribute) attributes.get(i)).getName();
        }
        return keys;
    }
}
