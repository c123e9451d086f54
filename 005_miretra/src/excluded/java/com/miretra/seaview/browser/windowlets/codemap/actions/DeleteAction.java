/*
 * Deletes the cells and runtime links passed in. It gathers them into one list of targets and runs
 * a single delete command on the project, instead of the inherited per-cell and per-link deletion,
 * whose hooks here throw. Group cells with a named pattern contribute their leaf items, other
 * cells contribute their own item, and runtime links become built relationships. A non-null string
 * from the project is shown as an error dialog on the event thread. Exceptions from building or
 * running the command are rethrown unchecked.
 */
package com.miretra.seaview.browser.windowlets.codemap.actions;

import com.miretra.foundation.commands.Command;
import com.miretra.foundation.commands.CommandFactory;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.operations.DeleteOp;
import com.miretra.foundation.layering.operations.Operation;
import com.miretra.foundation.layering.runtime.RuntimeLink;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.relations.RelationshipBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A {@link com.miretra.foundation.layering.operations.DeleteOp} that creates
 * a {@link com.miretra.foundation.commands.Command} and runs it on the
 * project.
 */
public class DeleteAction extends DeleteOp implements Operation {

	private RegionalController browser;
	private ArrayList items2 = new ArrayList();

	public DeleteAction(RegionalController browser, Collection items) {
		super(items);
		this.browser = browser;
	}

	public ArrayList getItems() {
		return items2;
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public boolean isAllowed() {
		return false;
	}

	@Override
	public boolean isApplicable() {
		return true;
	}

	@Override
	public void execute() {

		// Holds a mix of items and relationships. The duplicate check further down covers only
		// items from unnamed cells.
		List vtargets = new ArrayList();
		Iterator i = items.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof Cell) {
				// A named group is replaced by its leaf items. Cells with no pattern or no item
				// are skipped.
				if (((Cell) o).hasNamedPattern()) {
					LeafCollector.collectLeaves((Cell) o, vtargets);
				} else if (((Cell) o).getPattern() == null) {
					// ignore
				} else if (((Cell) o).getPattern().getItem() == null) {
					// ignore
				} else if (vtargets.contains(((Cell) o).getPattern()
						.getItem())) {
					// ignore
				} else {
					vtargets.add(((Cell) o).getPattern().getItem());
				}

			} else if (o instanceof RuntimeLink) {
				// A runtime link is turned into a relationship with build(true) and always added,
				// without a duplicate check.
				RelationshipBuilder builder = new RelationshipBuilder(
						(RuntimeLink) o);
				vtargets.add(builder.build(true));
			}
		}

		// If nothing qualifies, no command is run and no dialog appears.
		if (vtargets.size() > 0) {
			try {
				Command command = createDeleteCommand(vtargets);
				// run returns null on success or an error message otherwise.
				final String error = browser.getHost()
						.getProject().run(command);

				if (error != null) {
					// invokeLater shows the dialog on the event dispatch thread after execute has
					// returned.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane.showMessageDialog(
									browser.getHost().getWindow().getComponent(),
									error, "Delete",
									JOptionPane.ERROR_MESSAGE);
						}
					});
				}

			} catch (Exception ex) {
				// Wraps checked exceptions so execute keeps its signature.
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * We can override this one if there is an alternative way of delete the
	 * targets.
	 */

	protected Command createDeleteCommand(List targets) {
		return CommandFactory.createDelete(targets);
	}

	/**
	 * execute never delegates to the inherited per-cell or per-link hooks, so reaching either one
	 * is an error.
	 */
	@Override
	protected void deleteCell(Cell target) {
		throw new IllegalStateException("Should never be called");
	}

	@Override
	protected void deleteDependency(Link d) {
		throw new IllegalStateException("Should never be called");
	}
}
