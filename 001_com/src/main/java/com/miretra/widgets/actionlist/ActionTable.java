package com.miretra.widgets.actionlist;

import com.miretra.widgets.table.DataTable;

import java.awt.Color;

import javax.swing.ListSelectionModel;

/**
 * Read-only table of actions, rendered through the two package renderers; several rows can be
 * selected at once.
 */
public class ActionTable extends DataTable {

	final boolean greyed;

	public ActionTable() {
		this(null);
	}

	public ActionTable(ActionListModel model) {
		// Defaults to greyed, so actions that are not executed or not valid show in grey.
		this(model, true);
	}

	public ActionTable(ActionListModel model, boolean greyed) {

		// The model is only set when non-null, so the no-argument constructor leaves the
		// superclass model in place.
		super(false);

		this.greyed = greyed;

		if (model != null)
			setModel(model);

		// custom renderer
		setDefaultRenderer(String.class, new StringCellRenderer(this));
		setDefaultRenderer(Integer.class, new IntegerCellRenderer(this));

		// no grid
		setGridColor(Color.white);

		// no horiz or vert lines
		setShowVerticalLines(false);
		setShowHorizontalLines(false);

		// so we can select multiple
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * @return The correctly typed {@link ActionListModel}
	 */
	public ActionListModel getActionModel() {
		// Throws ClassCastException if the model set on the table is not an ActionListModel.
		return (ActionListModel) getModel();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

}
