/*
 * Base class for the popup selection actions. Subclasses decide row by row through accepts.
 * perform gathers the accepted row items into a new set and passes it to the graph view's
 * selection handler.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.TidySet;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;
import com.miretra.widgets.table.ItemTable;

import javax.swing.Action;

abstract class SelectionAction extends BoundActionHandler {

	/**
	 * PopupMenuContributor sets this before the menu is shown; if it is still null, perform throws
	 * inside the try and the error is only logged.
	 */
	ItemTable table;

	final GraphExplorerWindowlet windowlet;

	SelectionAction(GraphExplorerWindowlet windowlet, HandledAction action) {
		super(action);
		this.windowlet = windowlet;
	}

	protected abstract boolean accepts(ViewElement ve);

	@Override
	public void perform(Action action) {
		try {

			// A fresh set is built on each run by walking the table's rows in order and adding
			// each accepted item.
			TidySet selection = new TidySet();

			for (int row = 0; row < table.getRowCount(); row++) {
				ViewElement ve = (ViewElement) table.getItemAt(row);
				if (accepts(ve))
					selection.addItem(ve);
			}

			windowlet.view.getGraphView().getSelectionHandler().select(null,
					selection);
		} catch (Exception e) {
			HeadwayLogger.info("Non-critical error in graph explorer windowlet popup selection handler. Stacktrace follows");
			HeadwayLogger.logStackTrace(e);
		}
	}

}
