/*
 * Toolbar button that sets the codemap view's dependency override mode and repaints the view. It
 * keeps the toolbar's dependencySelector toggle in step: mode 0 deselects it, any other mode
 * applies this action to it.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.actions.NullActionAdapter;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;

class DependencyModeAction extends ButtonAction {
	private final int mode;
	final CodemapViewerToolbar parent;

	public DependencyModeAction(CodemapViewerToolbar toolBar, CommandAction commandaction, int mode) {
		super(commandaction);
		this.parent = toolBar;
		this.mode = mode;
	}

	@Override
	public void performAction(Action action) {
		this.parent.windowlet.codemapView.getDiagramFactory().setOverrideMode(this.mode);
		this.parent.windowlet.codemapView.repaint();
		// While the selector fires events, the handler is swapped for NullActionAdapter around
		// setSelected, so that change does not call performAction again. It is restored
		// afterwards.
		if (this.parent.dependencySelector.firingEnabled) {
			getAction().setHandler(NullActionAdapter.getInstance());
			this.parent.dependencySelector.setSelected(true);
			getAction().setHandler(this);
		}

		// A nonzero mode goes to the selector through applyAction; mode 0 deselects it with the
		// same handler swap.
		if (this.mode != 0)
			this.parent.dependencySelector.applyAction((Action) getAction());
		else {
			getAction().setHandler(NullActionAdapter.getInstance());
			this.parent.dependencySelector.setSelected(false);
			getAction().setHandler(this);
		}
	}
}
