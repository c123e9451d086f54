/*
 * Handler for one entry of the dependency popup: stores its mode number in the diagram's
 * dependency options and repaints the diagram. Modes 1 to 3 also become the popup's shown action;
 * mode 0, the "Hide dependencies" entry, never does.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.Action;

import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.action.NoOpActionHandler;

class DependencyModeAction extends BoundActionHandler{
	final CodemapControls owner;
	
	private final int mode;

	public DependencyModeAction(CodemapControls owner, HandledAction ha, int mode) {
		super(ha);
		this.owner = owner;
		this.mode = mode;
	}
	
	/**
	 * Mode is set before the repaint so that the repaint uses the new mode.
	 */
	@Override
	public void execute(Action action) {
		owner.windowlet.diagram.getDependencyOptions().setMode(mode);
		owner.windowlet.diagram.repaint();			
		if (owner.dependencyMenu.popupSuppressed) {
			// select the button without running this handler
			this.getAction().setHandler(NoOpActionHandler.getInstance());
			owner.dependencyMenu.setSelected(true);
			this.getAction().setHandler(this);
		}
		if (this.mode != 0) {
			owner.dependencyMenu.setActionAsync((Action) this.getAction());
		}
		
	}
}
