package com.miretra.widgets.matrix;

import com.miretra.foundation.partition.HGView;
import com.miretra.foundation.partition.TidySet;
import com.miretra.foundation.partition.ViewElement;
import com.miretra.foundation.partition.ViewGroup;
import com.miretra.widgets.feedback.FeedbackController;
import com.miretra.widgets.feedback.FeedbackEvent;
import com.miretra.widgets.feedback.FeedbackView;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A table of the elements of a view group of the controller's current graph: one row per element
 * that {@link #getItems(ViewGroup)} gives. The rows follow a scope group, or the root group of the
 * current view while no scope is set. Selecting rows selects their elements in the graph's state,
 * and a selection made elsewhere is shown in the table.
 */
public abstract class AbstractDependencyTable extends FeedbackView implements ListSelectionListener {

	protected final DataTableModel model = new DataTableModel(true);

	protected final DataTable table = new DataTable(true);

	private final JScrollPane scrollPane;

	private ViewGroup scope;

	// set while this table changes its own rows or selection, so those selection events are ignored
	private boolean updating;

	public AbstractDependencyTable(FeedbackController parent) {
		super(parent);
		// Keeps the table's own scroll pane, which getComponent hands out instead of the bare
		// table.
		scrollPane = table.getScrollPane();
		// Registered once here; the updating flag filters out the events this table causes itself.
		table.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * @return the elements of the given group that this table lists
	 */
	protected abstract Collection getItems(ViewGroup node);

	@Override
	public Component getComponent() {
		return scrollPane;
	}

	/**
	 * @return the row objects of the selected rows, in table order
	 */
	public List getSelection() {
		return table.getRowObjects(table.getSelectedRows());
	}

	/**
	 * Shows the given group; null shows the root group of the current view.
	 */
	public void setScope(ViewGroup scope) {
		this.scope = scope;
		// Repopulates at once, even when the scope is the same.
		populate();
	}

	public ViewGroup getScope() {
		return scope;
	}

	@Override
	protected void attach(HGView newNode) {
		populate();
	}

	/**
	 * The current view is already cleared here, so an unscoped table empties.
	 */
	@Override
	protected void detach(HGView oldNode) {
		// A scope taken from the old view is dropped together with that view.
		scope = null;
		populate();
	}

	private void populate() {
		ViewGroup context = scope;
		// Falls back to the root group only while a view is attached; with neither a scope nor a
		// view, the table is emptied.
		if (context == null && getCurrentNode() != null)
			context = getCurrentNode().getRootGroup();

		// The finally block resets the flag even if getItems throws.
		updating = true;
		try {
			// Copied into a new list, so the model does not share the subclass's collection.
			model.setRows(context == null ? null : new ArrayList(getItems(context)));
		} finally {
			updating = false;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// only the final selection of a drag counts
		if (e.getValueIsAdjusting() || updating)
			return;

		// After a change, the lead index may be -1 or past the last row, hence the range check.
		int lead = table.getSelectionModel().getLeadSelectionIndex();
		focusChanged(lead >= 0 && lead < model.getRowCount() ? model.getRow(lead) : null);
	}

	/**
	 * The focused row changed: the selected rows' elements become the selection of the graph's
	 * state.
	 * 
	 * @param value the row object of the focused row, or null
	 */
	public void focusChanged(Object value) {
		// Without a state there is nothing to select.
		if (getState() == null)
			return;

		// Built from every selected row, not just the focused one.
		TidySet items = new TidySet();
		int[] rows = table.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			Object row = model.getRow(rows[i]);
			// Rows of other kinds are skipped.
			if (row instanceof ViewElement)
				items.addItem((ViewElement) row);
		}
		getState().setSelection(this, items);
	}

	/**
	 * Selects the rows whose elements the state flags as selected; a change made by this table
	 * itself is already shown.
	 */
	@Override
	public void onFeedbackEvent(FeedbackEvent event) {
		if (event.getSource() == this)
			return;

		updating = true;
		int first = -1;
		try {
			// Rebuilt from scratch: cleared first, then every flagged row is added.
			table.getSelectionModel().clearSelection();
			for (int i = 0; i < model.getRowCount(); i++) {
				Object row = model.getRow(i);
				// A first bit of 1 marks an element as selected in the state.
				if (row instanceof ViewElement && ((ViewElement) row).getInfo().getFirstBit() == 1) {
					table.getSelectionModel().addSelectionInterval(i, i);
					if (first < 0)
						first = i;
				}
			}
		} finally {
			updating = false;
		}

		// Scrolls to the first selected row; with none, the view stays where it is.
		if (first >= 0)
			table.scrollRectToVisible(table.getCellRect(first, 0, true));
		table.repaint();
	}

}
