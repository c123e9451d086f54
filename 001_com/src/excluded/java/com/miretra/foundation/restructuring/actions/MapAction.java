/*
 * Records a name mapping from a source, through an optional transformed name, to a target, purely
 * as data. doApply and doUndo both throw, so the mapping is only stored and read back as a "map"
 * element. The name-based constructor marks it active and applied at once. readParams fills the
 * three names from attributes, and storeParams writes them back, leaving out xform when it equals
 * the source.
 */
package com.miretra.foundation.restructuring.actions;

import com.miretra.foundation.hiView.ViewTree;

import org.jdom2.Element;

/**
 * An action to map one node onto another.
 */
public class MapAction extends RestructuringAction {

	private static String typeKey = "map";

	/**
	 * The name of the source being mapped
	 */
	private String sourceName;

	/**
	 * This is the transformed name, if there is one
	 */
	private String xformName;

	/**
	 * The name the source is mapped to
	 */
	private String targetName;

	MapAction(Element element) {
		super(element);
	}

	MapAction(String sourceName, String xformName, String targetName) {
		super("Map " + xformName + " to " + targetName);

		this.sourceName = sourceName;
		this.xformName = xformName;
		this.targetName = targetName;

		// Marked applied at creation because there is nothing to execute.
		this.active = true;
		this.applied = true;
	}

	/**
	 * True when the transformed name already equals the target, e.g. from "a.b" with xform "x" to
	 * "x".
	 */
	public boolean isIdentity() {
		if (this.xformName.equals(targetName)) {
			return true;
		}
		return false;
	}

	@Override
	public String getSource() {
		return sourceName;
	}

	public String getXform() {
		return xformName;
	}

	@Override
	public String getHint() {
		return targetName;
	}

	@Override
	public String validate() {

		if (sourceName == null || targetName == null) {
			return "From and To must be set at least";
		}

		return null;
	}

	@Override
	void readParams() {
		sourceName = element.getAttributeValue("from");

		xformName = element.getAttributeValue("xform");
		// A missing xform defaults to the source name, which lets storeParams omit it again when
		// saving.
		if (xformName == null) {
			xformName = sourceName;
		}

		targetName = element.getAttributeValue("to");

		description = "Map " + xformName + " to " + targetName;
	}

	@Override
	public String resolveSource(ViewTree viewTree, int influence) {
		// Only the source name is looked up; the target is never resolved.
		if (viewTree.findByName(sourceName) == null) {
			return "Source not found";
		}

		return null;
	}

	@Override
	String doApply(ViewTree viewTree, int influence) {
		throw new RuntimeException("RSActMap should only be used for modelling mappings");
	}

	@Override
	String doUndo(int influence, boolean bottomUp) {
		throw new RuntimeException("RSActMap should only be used for modelling mappings");
	}

	/**
	 * Adds this mapping as a child of the given element
	 */
	@Override
	protected Element storeParams(Element parentElement) {
		// The child is named "map" and is appended directly to the given parent element.
		Element child = new Element("map");
		parentElement.getChildren().add(child);
		
		child.setAttribute("from", this.sourceName);

		if (!sourceName.equals(xformName)) {
			child.setAttribute("xform", this.xformName);
		}

		child.setAttribute("to", this.targetName);

		return child;
	}

	/**
	 * 
	 * @return the elements type name
	 */
	@Override
	public String getType() {
		return typeKey;
	}

}
