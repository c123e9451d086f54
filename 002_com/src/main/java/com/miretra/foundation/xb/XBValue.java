package com.miretra.foundation.xb;

/**
 * A simple wrapper for a Java object stored as a node in an xBase graph.
 */
public class XBValue extends ObjectWrapper {

	/**
	 * Creates a new XBValue wrapping the given object (<tt>null</tt> is
	 * wrapped as "").
	 */
	public XBValue(Object value) {
		// A null value is stored as "", so it equals any other wrapper holding "".
		super(value);
	}

}
