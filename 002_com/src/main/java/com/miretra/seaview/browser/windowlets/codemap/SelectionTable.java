/*
 * Sortable table that, when constructed, sets the given selection mode, allows row selection when
 * that mode is multiple-interval, and registers every listener in the two given lists.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.widgets.table.SortableTable;

import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * A table that registers the given selection and mouse listeners.
 *
 */
public class SelectionTable extends SortableTable {

	public SelectionTable(boolean rowSorterAllowed, int selectionMode, List<ListSelectionListener> selectionListeners, List<MouseListener> mouseListeners) {

		super(rowSorterAllowed);

		getSelectionModel().setSelectionMode(selectionMode);

		// Row selection is switched on only for MULTIPLE_INTERVAL_SELECTION; other modes keep the
		// table's default.
		if (selectionMode == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
			setRowSelectionAllowed(true);
		}

		addSelectionListeners(selectionListeners);
		addMouseListeners(mouseListeners);
	}

	/** Adds the table selection listeners. */
	public void addSelectionListeners(List<ListSelectionListener> list) {
		// The list must not be null, and an empty list adds nothing. Selection listeners go on the
		// selection model, not on the table.
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			ListSelectionListener lsl = (ListSelectionListener)i.next();
			getSelectionModel().addListSelectionListener(lsl);
		}
	}

	/** Adds the table mouse listeners. */
	public void addMouseListeners(List<MouseListener> list) {
		// Each listener in the list is added to the table in list order.
		for (Iterator i = list.iterator(); i.hasNext(); ) {
			MouseListener ml = (MouseListener)i.next();
			addMouseListener(ml);
		}
	}

}
