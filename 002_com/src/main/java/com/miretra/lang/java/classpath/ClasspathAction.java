/*
 * Base for the panel's buttons: each action registers itself on the panel's list when built, maps
 * a button press to doAction, and on settled selection changes passes the selected indices and row
 * count to updateState.
 */
package com.miretra.lang.java.classpath;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class ClasspathAction extends AbstractAction implements ListSelectionListener {
	
	final ClasspathPanel panel;
	
	ClasspathAction(ClasspathPanel panel, String name) {
		super(name);
		this.panel = panel;
		panel.list.addListSelectionListener(this);
	}
	
	@Override
	public final void actionPerformed(ActionEvent evt) {
		doAction();
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent evt) {
		
		// Events fired while a selection drag is still in progress are skipped.
		if (!evt.getValueIsAdjusting()) {
			updateState(panel.list.getSelectedIndices(), panel.list.getModel().getSize());
		}
		
	}
	
	abstract void updateState(int[] selectedIndices, int listSize);
	
	abstract void doAction();
	
	
}
