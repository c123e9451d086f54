/*
 * Base for the popup selection commands: it walks every row of the table set by the popup
 * provider, collects the rows the subclass accepts into a TidySet, and makes that the matrix's
 * current selection.
 */
package com.miretra.seaview.browser.windowlets.composition;

import javax.swing.Action;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.TidySet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.table.DataTable;

/** {@link ButtonAction} used for the popup selection options in the table. */
abstract class SelectionAction extends ButtonAction {

	/**
	 * Assigned by GraphExplorerPopupProvider each time a popup is built; while it is null,
	 * performAction's exception is only logged.
	 */
	DataTable table;

	final GraphExplorerWindowlet windowlet;

	SelectionAction(GraphExplorerWindowlet windowlet1, CommandAction templateAction) {
		super(templateAction);
		this.windowlet = windowlet1;

	}

	protected abstract boolean accepts(ViewElement member);

	@Override
	public void performAction(Action action) {
		try {
			TidySet result = new TidySet();
			for (int i = 0; i < table.getRowCount(); i++) {
				// Every row object must be a ViewElement; if one is not, the failure is logged as
				// non-critical and the selection is left unchanged.
				ViewElement m = (ViewElement) table.getRowObject(i);
				if (accepts(m)) {
					result.addItem(m);
				}
			}

			windowlet.matrix.getCurrentSelection().setSelection(null, result);

		} catch (Exception e) {
			HeadwayLogger.info("Non-critical error in graph explorer windowlet popup "
					+ "selection handler. Stacktrace follows");
			HeadwayLogger.logStackTrace(e);
		}

	}

}
