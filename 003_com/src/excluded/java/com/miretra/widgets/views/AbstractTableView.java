/*
 * Base for table views that fill a sortable column model with rows collected from a partition tree
 * and keep the table selection in step with the controller. Rows are reloaded from the root when a
 * model is attached, and reloaded the same way when it is detached. User selection changes are
 * debounced and then sent to the controller as a NodeSet. Selection events from other views
 * reselect the rows whose selection state value is 1. The updating flag silences the selection
 * events that the class's own reloads and reselection cause.
 */
package com.miretra.widgets.views;

import com.miretra.foundation.partition.AsIsPartitioner;
import com.miretra.foundation.partition.NodeSet;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.widgets.controller.AbstractView;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.controller.SelectionChangeEvent;
import com.miretra.widgets.Debouncer;
import com.miretra.widgets.table2.ColumnTableModel;
import com.miretra.widgets.table2.SelectableList;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * Title: Abstract Table View
 * </p>
 * <p>
 * Description: Base class for tabular views.
 * </p>
 *
 */
abstract public class AbstractTableView extends AbstractView implements
		ListSelectionListener, Debouncer.BounceListener {

	protected final SelectableList table;
	protected final ColumnTableModel tableModel;
	private final JScrollPane scrollPane;
	/**
	 * A single debouncer with a delay of 200 is static, so every instance of every subclass shares
	 * it.
	 */
	private static final Debouncer bouncer = new Debouncer(200);
	private boolean updating = false;

	public AbstractTableView(GraphController context) {

		super(context);
		tableModel = new ColumnTableModel(true);
		tableModel.setSortable(true);
		table = new SelectableList(true);
		scrollPane = table.createScrollPane();
		table.getSelectionModel().addListSelectionListener(this);
	}

	@Override
	final public Component getComponent() {

		return scrollPane;
	}

	final public JTable getTable() {

		return table;
	}

	final public NodeSet getSelectedItems() {

		int[] rows = table.getSelectedRows();
		NodeSet items = new NodeSet();
		for (int i = 0; i < rows.length; i++) {
			// Each selected row object must be an AttributeHolder, or the cast throws.
			items.addElemental((AttributeHolder) tableModel.getRow(rows[i]));
		}
		return (items);
	}

	protected abstract Collection collectItems(PartitionNode top);

	@Override
	protected final void onNodeAttached(AsIsPartitioner model) {

		reloadItems(model.getRootNode());
	}

	@Override
	protected final void onNodeDetached(AsIsPartitioner model) {

		reloadItems(null);
	}

	/**
	 * A null top falls back to the attached model's root; if fetching it throws, top stays null
	 * and the table is set to an empty list.
	 */
	final void reloadItems(PartitionNode top) {

		// Set before setRows so that the selection events caused by replacing rows are not sent to
		// the controller.
		updating = true;
		List list = new ArrayList();
		try {
			if (top == null) {
				top = getNode().getRootNode();
			}
		} catch (Exception e) {
			// without a root the table is left empty
		}

		if (top != null) {
			list.addAll(collectItems(top));
		}

		tableModel.setRows(list);
		updating = false;

	}

	public final void valueChanged(ListSelectionEvent e) {

		// Intermediate events while the user is still dragging a selection are ignored; only the
		// final one is handled.
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (updating) {
			return;
		}

		// Do not fire selection change until some time after last change
		// event.
		bouncer.schedule(e, this, true);
	}

	/**
	 * Signal some time has elapsed since the last selection change event
	 * occurred.
	 */
	public void eventBounced(Object source) {

		// Runs after the debounce delay and reads the table's selection at that moment, not the
		// selection carried by the event.
		if (getContext() != null) {
			getContext().setSelection(this, getSelectedItems());
		}
	}

	public void onSelectionChanged(SelectionChangeEvent sce) {

		// Skips events this view raised itself, so its own selection is not cleared and rebuilt in
		// a loop.
		if (sce.getSource() == this) {
			return;
		}

		updating = true;
		table.getSelectionModel().clearSelection();
		int r1 = -1;
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			AttributeHolder anchor = (AttributeHolder) tableModel.getRow(i);
			// Each matching row is added as a one-row interval, so non-adjacent rows such as 2 and
			// 5 can both be selected.
			if (anchor.getSelectionState().getValue() == 1) {
				table.getSelectionModel().addSelectionInterval(i, i);
				if (r1 == -1) {
					r1 = i;
				}
			}
		}
		updating = false;

		// r1 holds the first matching row; for example, if rows 4 and 7 match, the table scrolls
		// to row 4.
		if (r1 >= 0) {
			table.scrollRectToVisible(table.getCellRect(r1, 0, true));
		}

		table.repaint();

	}
}
