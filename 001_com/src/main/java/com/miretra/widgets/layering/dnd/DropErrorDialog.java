/*
 * Queued by DropTargetHandler.drop when reading or handling the drop throws. It shows the
 * exception's message, or a fixed text when there is none, over the handler's component.
 */
package com.miretra.widgets.layering.dnd;

import javax.swing.JOptionPane;

class DropErrorDialog implements Runnable {

	final Exception error; 
	final DropTargetHandler owner;
	
	DropErrorDialog(DropTargetHandler target, Exception e) {
		owner = target;
		error=e;
	}
	
	public void run() {
		JOptionPane.showMessageDialog(
			owner.handler.getComponent(),
			error.getMessage()!=null? error.getMessage():"Unable to drop the selected item.",
			"Drop ...",
			JOptionPane.INFORMATION_MESSAGE);
	}
	
}
