/*
 * Action that recolors the whole diagram through a RandomColourOp and is enabled whenever the
 * canvas has a diagram, regardless of the selection. The scope string becomes the toolbar label,
 * so subclasses keep this enabled rule with their own label and operation.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.RandomColourOp;

public class ColorAction extends LayerAction {
	final LayeringContext owner;
	
	public ColorAction(LayeringContext owner, String scope){
		super(owner, owner.toolbar.createAction(scope));
		this.owner = owner;
	}
	
	public ColorAction(LayeringContext owner) {
		this(owner, "Auto color (all cells)");
	}
	
	protected void updateEnabledState(LayeringItem[] selection) {
		setActionEnabled(owner.canvas.getDiagram() != null);
	}
	
	protected LayeringNode createOperation() {
		return new RandomColourOp(owner.canvas.getDiagram());
	}
}
