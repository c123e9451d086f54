package com.miretra.util.properties;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Map wrapper around a JDOM Element, exposing its attributes as properties 
 * 
 */
public class ElementPropertyMap extends PropertyMap {

  /**
   * All properties live as attributes of this element, so values are stored as strings.
   */
  private final Element elt;

  /**
   * The element when it is one of the first JDOM's (the layering files are read with it); then
   * elt is null.
   */
  private final org.jdom.Element elt1;
  
  /**
   * Construct with the Element whose attributes are proxied
   */
  public ElementPropertyMap(Element elt) {
    this.elt = elt;
    this.elt1 = null;
  }

  /**
   * Construct with an element of the first JDOM whose attributes are proxied
   */
  public ElementPropertyMap(org.jdom.Element elt) {
    this.elt = null;
    this.elt1 = elt;
  }

 
  public void setProperty(String key, Object value) {
    
    if (elt1 != null) {
      if (value == null)
        elt1.removeAttribute(key);
      else
        elt1.setAttribute(key, value.toString());
      return;
    }
    
    // A null value removes the attribute, matching the PropertyMap contract.
    if (value == null) {
      
      elt.removeAttribute(key);
      
    } else {

      Attribute a = elt.getAttribute(key);

      if (a == null)
        elt.getAttributes().add(new Attribute(key, value.toString()));
      else
        a.setValue(value.toString());
    }
    
  }


  /**
   * Returns the string attribute value, or null when absent.
   */
  public Object getProperty(String key) {
    return elt1 != null ? elt1.getAttributeValue(key) : elt.getAttributeValue(key);   
  }


  public String[] getPropertyNames() {
    List attributes = elt1 != null ? elt1.getAttributes() : elt.getAttributes();
    String[] names = new String[attributes.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = elt1 != null ? ((org.jdom.Attribute)attributes.get(i)).getName() : ((Attribute)attributes.get(i)).getName();
    return names;
  }




}
