/*
 * Violation parsed once from an XML element's from, to, type, diagram, new and weight attributes
 * into final fields.
 */
package com.miretra.foundation.layering.runtime.api;

import org.jdom.Element;

public class ViolationRecord implements IViolation {

	final String from;
	final String to;
	final String type;
	final boolean newViolation;
	final int weight;
	final String diagram;

	public ViolationRecord(Element element) {
		super();
		from = element.getAttributeValue("from");
		to = element.getAttributeValue("to");
		type = element.getAttributeValue("type");
		diagram = element.getAttributeValue("diagram");
		// Boolean.parseBoolean yields false for a missing or non-"true" value, whereas a missing
		// or malformed weight makes Integer.parseInt throw.
		newViolation = Boolean.parseBoolean(element.getAttributeValue("new"));
		weight = Integer.parseInt(element.getAttributeValue("weight"));
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public String getTo() {
		return to;
	}

	@Override
	public boolean isNew() {
		return newViolation;
	}

	@Override
	public String getDiagram() {
		return diagram;
	}

	@Override
	public int getWeight() {
		return weight;
	}

	@Override
	public String toString() {
		// Type and diagram are left out; from A, to B, weight 3 gives "A violates B (3)".
		return from + " violates " + to + " (" + weight + ")";
	}
}
