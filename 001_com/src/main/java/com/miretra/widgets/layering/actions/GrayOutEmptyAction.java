/*
 * Toggle that flips the diagram factory's show-disabled flag on each invocation and then refreshes
 * the canvas items so the new state is drawn.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.Action;

public class GrayOutEmptyAction extends ViewAction {
	final LayeringContext owner;
	
	public GrayOutEmptyAction(LayeringContext owner) {
		super(owner, owner.toolbar.createAction("Gray-out empty cells"));
		this.owner = owner;
	}	
	
	public void performAction(Action action) {
		owner.canvas.getDiagramFactory().setShowDisabled(!owner.canvas.getDiagramFactory().isShowDisabled());
		owner.canvas.refreshItems();
	}
}
