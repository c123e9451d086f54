/*
 * Base class for feedback views that show a list of items in a sortable table. populate fills the
 * model from collectItems on the event thread. User selection changes are debounced and then
 * pushed into the FeedbackState. Feedback events from other views copy the state's selection flags
 * back into the table. The updating flag keeps these programmatic changes from being echoed back
 * as user selections.
 */
package com.miretra.widgets.feedback.view;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.Callback;
import com.miretra.widgets.DelayedRunner;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.table.SortableTable;
import com.miretra.widgets.table.SortableTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ListViewer extends FeedbackView implements Callback, ListSelectionListener {

	protected final SortableTable table;

	protected final SortableTableModel model;

	private final JScrollPane scrollPane;

	/**
	 * The runner is static, so a single one is shared by every ListViewer instance.
	 */
	private static final DelayedRunner selectionDelay = new DelayedRunner(200);

	// set while this viewer changes the table itself, so its selection events are ignored
	private boolean updating = false;

	public ListViewer(FeedbackController cm) {
		super(cm);
		model = new SortableTableModel(true);
		model.setSortEnabled(true);

		table = new SortableTable(true);
		scrollPane = table.getScrollPane();

		table.getSelectionModel().addListSelectionListener(this);
	}
	


	protected abstract Collection collectItems(ViewGroup v);
	

	@Override
	public final Component getComponent() {
		return scrollPane;
	}

	public final TidySet getSelectedItems() {
		int[] selectedRows = table.getSelectedRows();
		TidySet items = new TidySet();
		for (int i = 0; i < selectedRows.length; i++) {
			items.addItem((ViewElement) model.getRow(selectedRows[i]));
		}
		return items;
	}

	@Override
	protected final void attach(HGView newNode) {
		populate(newNode.getRootGroup());
	}

	@Override
	protected final void detach(HGView oldNode) {
		// detachState clears the current node before it calls detach. The fallback in populate
		// therefore finds no root group, and the table is emptied.
		populate((ViewGroup) null);
	}

	final void populate(ViewGroup context) {
		updating = true;
		List items = new ArrayList();
		if (context == null) {
			try {
				// This throws when no view is attached. The exception is swallowed and context
				// stays null, which gives an empty list.
				context = getCurrentNode().getRootGroup();
			} catch (Exception e) {
				// ignore
			}
		}
		if (context != null) {
			items.addAll(collectItems(context));
		}

		// invokeAndWait blocks until the model is set, so updating stays true for the whole
		// update.
		if (SwingUtilities.isEventDispatchThread()) {
			model.setRows(items);
		} else {
			try {
				SwingUtilities.invokeAndWait(new ListUpdater(this, items));

			} catch (Exception e) {
				HeadwayLogger.severe("HGListViewer invokeAndWait failed: " + e);
			}
		}
		updating = false;
	}


	@Override
	public final void valueChanged(ListSelectionEvent e) {

		// Events that are still adjusting are skipped; only the final one is handled.
		if (e.getValueIsAdjusting()) {
			return;
		}

		if (updating)
			return;
		selectionDelay.schedule(e, this, true);
	}



	@Override
	public void invoke(Object cookie) {
		// A selection made while no state is attached is dropped.
		if (getState() != null) {
			getState().setSelection(this, getSelectedItems());
		}
	}

	@Override
	public void onFeedbackEvent(FeedbackEvent chg) {
		// Events this viewer caused already match its own table.
		if (chg.getSource() == this) {
			return;
		}

		// update selection to match chg
		updating = true;
		table.getSelectionModel().clearSelection();
		int firstRow = -1;
		for (int i = 0; i < model.getRowCount(); i++) {
			// Rows the state has flagged as selected are selected. The first such row is scrolled
			// into view.
			if (((ViewElement) model.getRow(i)).getInfo().getFirstBit() == 1) {
				table.getSelectionModel().addSelectionInterval(i,i);
				if (firstRow == -1){
					firstRow = i;
				}
			}
		}
		updating = false;
		
		if (firstRow >= 0) {
			table.scrollRectToVisible(table.getCellRect(firstRow, 0, true));
		}
		table.repaint();
	}
}
