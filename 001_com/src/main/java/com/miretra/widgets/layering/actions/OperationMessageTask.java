package com.miretra.widgets.layering.actions;

import javax.swing.JOptionPane;

/**
 * Shows the message the diagram model returned for an action's operation; LayerAction runs it
 * through invokeLater.
 */
class OperationMessageTask implements Runnable {
	final LayerAction action;
	final String message;

	OperationMessageTask(LayerAction action, String message) {
		this.action = action;
		this.message = message;
	}

	@Override
	public void run() {
		// The dialog is parented to the canvas and titled with the action's name.
		JOptionPane.showMessageDialog(action.owner.canvas, message, action.getAction().getName(), JOptionPane.INFORMATION_MESSAGE);
	}
}
