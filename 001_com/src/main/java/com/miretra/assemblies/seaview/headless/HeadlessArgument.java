/*
 * Holds one named configuration argument's value plus override elements keyed by attribute name; a
 * second override for the same attribute replaces the first and is logged at info level with both
 * values.
 */
package com.miretra.assemblies.seaview.headless;

import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * Represents an argument entry defined in a headless configuration file. 
 *
 */
public class HeadlessArgument {
	
	public final String name;
	public final String value;
	
	private final Map<String, Element> overrides = new HashMap<String, Element>();
	
	public HeadlessArgument(final String name,final String value) {
		this.name = name;
		this.value = value;
	}
	
    public void putOverride(String s, 	Element value) {
        Object prev = overrides.put(s,  value);
        if(prev!= null) {
            HeadwayLogger.info("[INFO] Overriding \"" + s + "\". Old was: " + prev.toString() + ", new is: " + value );
        }
	}

    
	/**
	 * Returns the "value" attribute of the override element, or null when no override was
	 * registered for that attribute.
	 */
	public String getOverrideValue(String attribute) {
	    Element overrideElement = overrides.get(attribute);
	    if (overrideElement != null) {
	        return overrideElement.getAttributeValue("value");
	    }
        return null;
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; a null value or any
     * other text gives false.
     */
    public final boolean isValueTrue() {
        return Boolean.parseBoolean(value);
    }
   

}
