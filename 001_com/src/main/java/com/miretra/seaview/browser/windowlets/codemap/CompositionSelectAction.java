/*
 * Handles one entry of the toolbar's composition drop-down, applying its cluster mode to the
 * windowlet and keeping the drop-down's selection and the edit session's slicer id in step. Mode 0
 * switches the selector off and clears the slicer id; any other mode selects it and records that
 * mode's index.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.codemap.actions.ClusterModeAction;
import com.miretra.foundation.hiView.filter.FilterPair;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.NullActionAdapter;

import javax.swing.Action;

class CompositionSelectAction extends ButtonAction {

	/**
	 * Holds one of ClusterModeAction.modes, compared by identity against modes[0].
	 */
	private final FilterPair mode;
	final CodemapViewerToolbar owner;

	public CompositionSelectAction(CodemapViewerToolbar _owner, CommandAction ca, FilterPair mode) {
		super(ca);
		owner = _owner;
		this.mode = mode;
	}

	@Override
	public void performAction(Action ca) {
		if (mode == ClusterModeAction.modes[0]) {
			owner.windowlet.applyGraphCommand(mode);
			if (owner.windowlet.getCodemapModel().getEditSession().isEnabled()) {
				owner.windowlet.getCodemapModel().getEditSession().setSlicerId((Integer) null);
			}
			// The handler is swapped for NullActionAdapter while the selection changes, so
			// setSelected does not run this action again.
			getAction().setHandler(NullActionAdapter.getInstance());
			owner.compositionSelector.setSelected(false);
			getAction().setHandler(this);
		} 
		else {
			owner.compositionSelector.applyAction((Action) getAction());
			if (owner.compositionSelector.getAction() != null) {
				getAction().setHandler(NullActionAdapter.getInstance());
				owner.compositionSelector.setSelected(true);
				getAction().setHandler(this);
			}
			// The mode is applied only if the selector ended up selected.
			if (owner.compositionSelector.isSelected()) {
				owner.windowlet.applyGraphCommand(mode);
			}
			//also record the composition choice in the spec edits
			if (owner.windowlet.getCodemapModel().getEditSession().isEnabled()) {
				if (owner.compositionSelector.isSelected()) {
					owner.windowlet.getCodemapModel().getEditSession().setSlicerId(ClusterModeAction.indexOf(mode));
				} 
				else {
					owner.windowlet.getCodemapModel().getEditSession().setSlicerId((Integer) null);
				}
			}
		}
	}

	@Override
	public Object getValue() {
		return mode;
	}
}
