package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.CommandAction;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Runs an edit operation against the current diagram.
 */
public abstract class LayerAction extends ViewAction {

	/**
	 * Holds the same dispatcher as ViewAction's owner field.
	 */
	final ListenerDispatcher owner;

	public LayerAction(ListenerDispatcher owner, CommandAction action) {
		super(owner, action);
		this.owner = owner;
	}

	/**
	 * Creates the operation and hands it to the diagram model. A message
	 * returned by the model is shown later on the event thread.
	 */
	@Override
	public void performAction(Action action) {
		LayeringNode operation = null;
		// A failure in createOperation is logged at info level, and the action then does nothing.
		try {
			operation = createOperation();
		} catch (Exception e) {
			HeadwayLogger.info("Non-critical error around DiagramOpActionHandler in DiagramViewer. Ignoring " + e + ".");
		}
		if (operation != null) {
			// Requires a Diagram to be displayed. A non-null return is a message meant for the
			// user.
			String message = owner.canvas.getDiagram().getModel().update(operation);
			if (message != null) {
				// The message is shown later on the event thread, after this call returns.
				SwingUtilities.invokeLater(new OperationMessageTask(this, message));
			}
		}
	}

	/**
	 * May return null, in which case nothing is submitted.
	 */
	protected abstract LayeringNode createOperation();
}
