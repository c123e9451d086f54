/*
 * Reads nested collector elements into a tree rooted at this loader: each element names a class
 * that is instantiated, configured, added to its parent and given its max limit and string params
 * before its own nested collectors load. Any failure aborts loading and comes out wrapped in
 * XmlException.
 */
package com.miretra.util.xml;

import java.util.Iterator;

import org.jdom.Element;

public class CollectorLoader extends ElementCollector {

	public void load(Element root) throws XmlException {
		try {
			Iterator collIt = root.getChildren("collector").iterator();

			while (collIt.hasNext()) {
				this.loadCollector(this, (Element) collIt.next());
			}
		}
		catch (Exception e) {
			throw new XmlException(e);
		}
	}

	protected void loadCollector(Collector parent, Element collElem) throws Exception {
		Class collClass = Class.forName(XmlUtils.requireAttribute(collElem, "classname").getValue());
		Collector coll = (Collector) collClass.newInstance();
		coll.configure(collElem);
		parent.addChild(coll);

		// A missing or non-integer max attribute throws here and is ignored, leaving the limit
		// unchanged.
		try {
			coll.setMaxCount(collElem.getAttribute("max").getIntValue());
		}
		catch (Exception ignored) {
		}

		Iterator paramIt = collElem.getChildren("param").iterator();

		while (paramIt.hasNext()) {
			Element paramElem = (Element) paramIt.next();
			String name = XmlUtils.requireAttribute(paramElem, "name").getValue();
			String value = XmlUtils.requireAttribute(paramElem, "value").getValue();
			coll.getSettings().setValue(name, value);
		}

		Iterator subIt = collElem.getChildren("collector").iterator();

		while (subIt.hasNext()) {
			this.loadCollector(coll, (Element) subIt.next());
		}

	}
}
