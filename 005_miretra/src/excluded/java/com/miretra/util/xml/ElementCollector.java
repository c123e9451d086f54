/*
 * Writes nothing itself; runs every child against the context's own element.
 */
package com.miretra.util.xml;

public class ElementCollector extends Collector {

	public void collect2(Context c) throws Exception {
		this.collectChildren(c, c.getElement());
	}
}
