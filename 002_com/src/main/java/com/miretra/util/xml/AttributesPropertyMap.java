package com.miretra.util.xml;

import com.miretra.util.properties.PropertyMap;

import org.xml.sax.Attributes;

/**
 * This class allows you to wrap an XML Attributes object into 
 * a PropertyMap for reading in key value pairs from the
 * XML element.
 *
 */
class AttributesPropertyMap extends PropertyMap {
	Attributes attributes;
	
	/**
	 * @param attributes Attributes object we are wrapping
	 */
	public AttributesPropertyMap (Attributes attributes) {
		this.attributes = attributes;
	}
	
	/* (non-Javadoc)
	 * @see com.miretra.util.properties.PropertyMap#getProperty(java.lang.String)
	 */
	@Override
	public Object getProperty(String key) {
		// Looks up by qualified name; an attribute that is not present gives null.
		return attributes.getValue(key);
	}

	/* (non-Javadoc)
	 * @see com.miretra.util.properties.PropertyMap#setProperty(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setProperty(String key, Object val) {
		// This map is read-only.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.miretra.util.properties.PropertyMap#getPropertyNames()
	 */
	@Override
	public String[] getPropertyNames() {
		String[] keys = new String[attributes.getLength()];
		for (int i=0; i<attributes.getLength(); i++) {
			// Qualified names match those used by get; local names may be empty for
			// non-namespace-aware parsers.
			keys[i] = attributes.getQName(i);
		}
		return keys;
	}

}
