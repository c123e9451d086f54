/*
 * Pastes the project's clipboard into a target item resolved from the given cell and records the
 * results of the clipboard command on success. A non-null message from the project is shown as a
 * warning, with an added hint when the host's limits are reached. Every exception is logged and
 * reported in a dialog rather than thrown, and all dialogs are queued on the event thread.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CommandGroup;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Pastes the clipboard contents into the item of the given cell, or of its
 * nearest ancestor that has one, or into the root item when no cell is given.
 */
class PasteAction extends CodeMapAction {

	protected final RegionalController browser;

	/**
	 * Reassigned while walking up in execute, so a later execute starts from the ancestor reached
	 * last time.
	 */
	private Cell target;

	PasteAction(RegionalController browser, Container2 container,
			Cell partition) {
		super(container);
		this.browser = browser;
		this.target = partition;
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public boolean isApplicable() {
		return true;
	}

	@Override
	public void execute() {

		try {
			// Returns silently when the clipboard has nothing available.
			if (!browser.getHost().getProject().getClipboard()
					.getContents().isAvailable()) {
				return;
			}

			// The command is fetched before pasting so its results can be read afterwards.
			Command command = browser
					.getHost().getProject().getClipboard()
					.getContents().getCommand();

			Item context = browser.getCurrentView().getRootItem();

			if (target != null) {

				while (true) {

					if (!target.hasNamedPattern()
							&& target.getPattern().getItem() != null) {

						context = target.getPattern().getItem();
						break;
					}

					target = target.getParentCell();

					// Reaching the top without a usable item only warns, and nothing is pasted.
					if (target == null) {

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JOptionPane
										.showMessageDialog(
												browser.getHost()
														.getWindow()
														.getComponent(),
												"Don't know where to move to. Please select target node directly.",
												"Paste",
												JOptionPane.WARNING_MESSAGE);
							}
						});
						return;
					}
				}
			}

			// pasteInto returns null on success or a message otherwise.
			final String message = browser.getHost().getProject().pasteInto(
					context);

			if (message != null) {
				if (browser.getHost().getLimits().isReached()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane
									.showMessageDialog(
											browser.getHost().getWindow()
													.getComponent(),
											"Cannot paste beyond this point, I'm afraid. Try unhiding items \n["
													+ message + "].", "Paste",
											JOptionPane.WARNING_MESSAGE);
						}
					});

				} else {

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(browser.getHost()
									.getWindow().getComponent(), message,
									"Paste", JOptionPane.WARNING_MESSAGE);
						}
					});

				}
			} else if (command instanceof CommandGroup) {
				// A command group adds one result per sub-command, in order. Any other command
				// adds a single result.
				for (Iterator iter = ((CommandGroup) command)
						.getCommands().iterator(); iter.hasNext();) {
					results.add(((Command) iter
							.next()).getResult());
				}
			} else {
				results.add(command.getResult());
			}

		} catch (final Exception ex) {
			// Only the exception's message is put in the dialog; the stack trace goes to the log.
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane
							.showMessageDialog(
									browser.getHost().getWindow()
											.getComponent(),
									"Cannot paste beyond this point, I'm afraid. Try unhiding items \n["
											+ ex.getMessage() + "].", "Paste",
									JOptionPane.WARNING_MESSAGE);
				}
			});
		}
	}
}
