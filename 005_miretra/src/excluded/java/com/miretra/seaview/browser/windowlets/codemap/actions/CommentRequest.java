/*
 * Prompts the user for a comment text and attaches it to the model item behind each selected cell,
 * or to the current view's root item when nothing is selected. Each target gets its own comment
 * action, performed through the host's action manager. A non-null return string is a refusal,
 * shown in an error dialog queued on the Swing event thread, and a null return adds the action's
 * node to results. Exceptions are logged and shown in the same way.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.action.ActionFactory;
import com.miretra.foundation.action.CommentAction;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** 
 * Request to comment on a model location
 */
class CommentRequest extends CodeMapAction {

	private final RegionalController window;
	/**
	 * Selected cells; execute casts every element to Cell.
	 */
	private final List items;

	/**
	 * @param window
	 *          the view
	 * @param items
	 *          the selected items to comment on
	 * @param parent
	 *          the layering container
	 */
	CommentRequest(
			final RegionalController window,
			final List items,
			final Container2 parent
	) {
		super(parent);
		this.window = window;
		this.items = items;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void execute() {
		try {
			Item[] targets = null;
			// A null or empty selection falls back to a single target, the root item of the
			// current view.
			if (items!=null && items.size()>0) {
				targets = new Item[items.size()];
				for (int i=0; i<items.size(); i++) {
					// An element that is not a Cell throws ClassCastException, which the catch
					// below reports.
					Cell cl = (Cell) items.get(i);
					targets[i] = cl.getPattern().getItem();
				}
			}
			else {
				targets = new Item[1];
				targets[0] = window.getCurrentView().getRootItem();
			}
			
			String initial = null;
			
			String s = JOptionPane.showInputDialog(
					window.getHost().getMainFrame().getComponent(),
					"Text", "Annotate", 
					JOptionPane.INFORMATION_MESSAGE
			);
			int count = 0;
			// showInputDialog returns null when the user cancels, and then no action is performed.
			if (s!=null) {
				for (int i=0; i<targets.length; i++) {
					CommentAction action = ActionFactory.createComment(targets[i], s);
					final String ret = window.getHost().getActionManager().perform(action);
					if (ret != null) {
						SwingUtilities.invokeLater(
								new Runnable() {
									public void run() {
										JOptionPane.showMessageDialog(
												window.getHost().getMainFrame().getComponent(),
												ret, "Annotate",
												JOptionPane.ERROR_MESSAGE 
										);
									}
								}
						);
					} else {
							results.add(action.getNode());
							count++;
					}
				}
				// valid is set only when no comment was applied, for example three targets that
				// were all refused leave count at 0.
				if (count==0)
					valid = true;
			} else {
				// Cancelling the prompt also sets valid.
				valid = true;
			}
		} catch (Exception ex) {
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						JOptionPane.showMessageDialog(
								window.getHost().getMainFrame().getComponent(),
								ex.getMessage(), "Annotate",
								JOptionPane.ERROR_MESSAGE
						);
					}
				}
			);
		}
	}
}
