/*
 * As a Runnable task, shows a modal information dialog saying the diagram is locked for structural
 * changes.
 */
package com.miretra.widgets.layering.actions;

import javax.swing.JOptionPane;

class LockedDiagramWarning implements Runnable {
    
	final DiagramCanvas owner;
	
	LockedDiagramWarning(DiagramCanvas owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// The owner canvas parents the dialog, which blocks until dismissed.
		JOptionPane.showMessageDialog(owner, "The diagram is locked for structural changes.", "Drop ...", JOptionPane.INFORMATION_MESSAGE);
	}
}
