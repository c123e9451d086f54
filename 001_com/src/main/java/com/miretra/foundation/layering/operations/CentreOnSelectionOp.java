package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Asks the views of a diagram to centre on the given items. The model itself does not change: the
 * op carries the items to the diagram's listeners, which scroll to them.
 */
public class CentreOnSelectionOp extends LayeringNode {

	public final Diagram diagram;
	public final LayeringItem[] items;

	public CentreOnSelectionOp(Diagram diagram, LayeringItem[] items) {
		this.diagram = diagram;
		this.items = items;
	}

	public LayeringItem[] getItems() {
		// Returns the array itself, not a copy, so a listener that changes it changes what the op
		// holds.
		return items;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	/**
	 * Centring edits nothing, so the model is not flagged modified.
	 */
	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public Diagram getRowSource() {
		return diagram;
	}

	@Override
	public String getLabel() {
		// Nothing is edited here; listeners read the items through getItems.
		return null;
	}
}
