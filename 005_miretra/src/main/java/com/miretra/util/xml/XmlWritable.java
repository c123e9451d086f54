package com.miretra.util.xml;

/**
 * Indicates that the class has a method to print itself to an
 * {@link XmlWriter2}.
 */
public interface XmlWritable {
	/**
	 * Writes this object through the writer, which keeps track of element nesting.
	 */
	void writeTo(XmlWriter2 writer);

}
