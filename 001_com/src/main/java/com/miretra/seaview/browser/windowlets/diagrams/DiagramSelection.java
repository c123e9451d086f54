/*
 * Selection broadcast carrying a diagram and, optionally, the items chosen inside it. The
 * sole-item getters scan the members for exactly one item of a given kind.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.seaview.browser.GraphRequest;

/**
 * Stores diagram details in the browser selection model.
 */
public class DiagramSelection extends GraphRequest {

	private final Diagram diagram;
	private final LayeringItem[] members;

	public DiagramSelection(Object source, Diagram diagram) {
        this(source, diagram, null);
    }

	public DiagramSelection(Object source, Diagram diagram, LayeringItem[] members) {
		super(source, null, null, null);
		this.diagram = diagram;
		this.members = members;
	}

	public Diagram getDiagram() {
		return diagram;
	}

	/**
	 * True only for a non-null, non-empty array; the two-argument constructor leaves members null.
	 */
	public boolean hasMembers() {
		return members != null && members.length > 0;
	}

	public LayeringItem[] getMembers() {
		return members;
	}

	/**
	 * Returns null when there is no LayeringCell or more than one; for members [cell A, other,
	 * cell B] it returns null on reaching cell B.
	 */
	public LayeringCell getSoleFrame() {
		LayeringCell found = null;
		if (hasMembers()) {
			for (int i = 0; i < members.length; i++) {
				LayeringItem item = members[i];
				if (item instanceof LayeringCell) {
					if (found != null) {
						return null;
					} else {
						found = (LayeringCell)item;
					}
				}
			}
		}
		return found;
	}

	/**
	 * Same scan, for the layering Override type imported here, not java.lang.Override.
	 */
	public Override getSoleCell() {
		Override found = null;
		if (hasMembers()) {
			for (int i = 0; i < members.length; i++) {
				LayeringItem item = members[i];
				if (item instanceof Override) {
					if (found != null) {
						return null;
					} else {
						found = (Override)item;
					}
				}
			}
		}
		return found;
	}
}
