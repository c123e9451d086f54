/*
 * Realises a list of group cells through one batch command. It first rejects any selection where
 * one group is the direct parent of another. Each group then adds an entry with its name, the
 * target of its first leaf item and all its leaf items, and the batch runs on the project. On
 * success, each sub-command's result is recorded and a dialog lists them. A project error or an
 * exception is shown as an error dialog, and exceptions are also logged.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.BatchCommand;
import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CommandFactory;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Realises the selected groups through a single batch command.
 */
class RealiseAction extends CodeMapAction {

	private final RegionalController browser;

	/**
	 * Each element is cast to Cell, so anything else throws ClassCastException inside the try
	 * block and is reported as an error.
	 */
	private final List partitions;

	RealiseAction(RegionalController browser, List partitions, Container2 container) {
		super(container);
		this.browser = browser;
		this.partitions = partitions;
	}

	@Override
	public boolean isAllowed() {
		return true;
	}

	@Override
	public boolean isApplicable() {
		return true;
	}

	@Override
	public void execute() {

		List vt = new ArrayList();

		try {
			// A null or empty list does nothing and shows no dialog.
			if (partitions != null && partitions.size() > 0) {

				BatchCommand command = CommandFactory.createBatch("Realise selected partitions");

				// check that no selected partition is the parent of another one
				for (int i = 0; i < partitions.size(); ++i) {
					// Pairwise check over all ordered pairs, which only tests direct parenthood.
					// G1 as parent of G2 is rejected, but G1 with its grandchild G3 and no G2
					// passes.
					Cell p1 = (Cell) partitions.get(i);
					for (int j = 0; j < partitions.size(); ++j) {
						Cell p2 = (Cell) partitions.get(j);
						if (p2 != p1 && p1 == p2.getParentCell()) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									JOptionPane.showMessageDialog(browser.getHost()
													.getWindow().getComponent(),
													"Cannot realise groups at multiple levels. \nPlease select only groups at the same level.",
													"Realise",
													JOptionPane.WARNING_MESSAGE);
								}
							});
							// Returns before anything runs, so no part of the batch is applied.
							return;
						}
					}
				}

				for (int i = 0; i < partitions.size(); ++i) {

					// A fresh list per group keeps each entry limited to its own leaves, and the
					// first leaf's target is used for the whole group.
					vt = new ArrayList();
					LeafCollector.collectLeaves((Cell) partitions.get(i), vt);

					command.add(((Cell) partitions.get(i)).getName(),
							((Item) vt.get(0)).getTarget(), vt);
				}

				// null from run means the batch succeeded.
				final String error = browser.getHost()
						.getProject().run(command);

				if (error != null) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(browser.getHost()
											.getWindow().getComponent(), error,
									"Realise", JOptionPane.ERROR_MESSAGE);
						}
					});
				} else {
					StringBuffer sb = new StringBuffer("Successfully completed:\n");
					for (int i = 0; i < command.getCommands().size(); i++) {
						sb.append("- ");
						sb.append(command.getCommands().get(i).toString());
						sb.append("\n");

						// Results are recorded only on success, one per sub-command.
						results.add(((Command) command.getCommands().get(i))
								.getResult());
					}

					// A final reference is needed so the anonymous Runnable can capture the
					// buffer.
					final StringBuffer s2 = sb;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(browser.getHost()
											.getWindow().getComponent(), s2.toString(),
									"Realise", JOptionPane.INFORMATION_MESSAGE);
						}
					});
				}
			}

		} catch (Exception ex) {
			HeadwayLogger.info("[Error] " + ex.getMessage());
			HeadwayLogger.logStackTrace(ex);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(browser.getHost()
									.getWindow().getComponent(), ex.getMessage(),
							"Realise", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
}
