package com.miretra.widgets.pathlist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base for the panel's button actions: a click runs perform, and each settled list selection
 * change calls updateState with the selected indices and the row count so a subclass can enable or
 * disable itself.
 */
abstract class PathAction extends AbstractAction implements ListSelectionListener {

	final PathListPanel owner;

	PathAction(PathListPanel owner, String name) {
		super(name);
		this.owner = owner;
		owner.list.addListSelectionListener(this);
	}


	@Override
	public final void actionPerformed(ActionEvent e) {
		perform();
	}


	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// Skips the intermediate events fired while a selection is still being dragged.
		if (!e.getValueIsAdjusting()) {
			updateState(owner.list.getSelectedIndices(), owner.list.getModel().getSize());
		}
	}


	abstract void perform();


	abstract void updateState(int[] selected, int count);

}
