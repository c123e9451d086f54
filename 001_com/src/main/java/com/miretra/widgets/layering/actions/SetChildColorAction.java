/*
 * Color action whose operation is a SetChildColorOperation built from the current diagram and the
 * selected items. Its enabled logic comes from ColorAction.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.operations.SetChildColorOperation;

public class SetChildColorAction extends ColorAction {

	final LayeringContext host;
	
  public SetChildColorAction(LayeringContext host) {
		super(host,"Set default color (child cells)");
		this.host = host;
	}

	@Override
	protected LayeringNode createOperation() {
		return new SetChildColorOperation(host.canvas.getDiagram(),host.canvas.getSelectedItems());
	}

	
}
