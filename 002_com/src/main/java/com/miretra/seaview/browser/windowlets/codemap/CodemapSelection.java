/*
 * Carries a codemap selection change as a GraphRequest. The originator, hierarchy and items go to
 * the superclass with null as its third argument, while the diagram query and the same item array
 * are also kept here. getElements returns that array itself.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.seaview.browser.GraphRequest;

/** 
 * Represents the result of a selection change within the codemap.
 * 
 */
public class CodemapSelection extends GraphRequest {

	private final Diagram query;

	private final LayeringItem[] elements;

	public CodemapSelection(Object originator, HiNode hierarchy, Diagram query, LayeringItem[] elements) {
		super(originator, hierarchy, null, elements);

		this.query = query;
		this.elements = elements;
	}

	public Diagram getQuery() {
		return query;
	}

	public LayeringItem[] getElements() {
		return elements;
	}

}
