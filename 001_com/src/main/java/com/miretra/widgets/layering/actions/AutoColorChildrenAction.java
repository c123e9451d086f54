/*
 * Variant of ColorAction that keeps its enabled rule but uses its own label and builds a
 * RandomColourItemsOp from the diagram plus the current selection, instead of recoloring the whole
 * diagram.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.RandomColourItemsOp;

public class AutoColorChildrenAction extends ColorAction {
	final LayeringContext owner;
	
	public AutoColorChildrenAction(LayeringContext owner) {
		super(owner, "Auto color (child cells)");
		this.owner = owner;
	}
	
	protected LayeringNode createOperation() {
		return new RandomColourItemsOp(owner.canvas.getDiagram(), owner.canvas.getSelectedItems());
	}
}
