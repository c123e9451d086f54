/*
 * A JTable that, when its model is a ColumnTableModel, lets each column's ColumnSpec configure its
 * TableColumn on every setModel and takes cell and header tooltips from those specs. With any
 * other model it acts as a plain table and uses the JTable tooltips. The header it creates does
 * not allow column reordering and is registered with the shared ToolTipManager so header tooltips
 * appear. Sorting on header clicks is added at construction when asked for.
 */
package com.miretra.widgets.table2;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ToolTipManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A list of selectable items with enhanced tooltip functionality.
 * 
 * 
 */
public class SelectableList extends JTable {

	public SelectableList(boolean sortableHeaders) {

		setGridColor(Color.white);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);
		// One pixel taller than the current height, for example 16 becomes 17.
		setRowHeight(getRowHeight() + 1);

		if (sortableHeaders) {
			// The listener adds itself to this table's header in its own constructor, so no
			// reference to it is kept here.
			new HeaderClickListener(this);
		}
	}

	/**
	 * Overridden to initialize columns based on model.
	 */
	public void setModel(TableModel m) {

		super.setModel(m);

		// This runs after super.setModel so the columns rebuilt for the new model get configured.
		// View column c is paired with model column c, which holds because the header forbids
		// reordering.
		final ColumnTableModel ctm = getIssuesModel();
		if (ctm != null) {

			TableColumnModel cm = getColumnModel();

			for (int c = 0; c < cm.getColumnCount(); c++) {
				final TableColumn col = cm.getColumn(c);
				ctm.getColumn(c).configureColumn(col);
			}
		}
	}

	/**
	 * Create with tooltip functionality enhanced.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new DataTableHeader(columnModel);
	}

	/**
	 * Get rich tooltip
	 */
	public String getToolTipText(MouseEvent e) {
		if (getIssuesModel() != null) {
			try {

				Point p = e.getPoint();
				// Maps the mouse x to a view column and then to a model column. A point past the
				// last column gives -1, getColumn then throws, and the empty catch falls through
				// to the default tooltip.
				int viewColumn = columnModel.getColumnIndexAtX(p.x);
				int mcol = columnModel.getColumn(viewColumn).getModelIndex();

				int row = rowAtPoint(e.getPoint());

				return getCellToolTip(row, mcol);
			} catch (Exception ex) {
			}
		}

		return super.getToolTipText(e);
	}

	/**
	 * Allow subclasses to override cell tooltips
	 */
	public String getCellToolTip(int row, int mcol) {
		// Returns null when there is no spec for the column or when any lookup throws.
		final ColumnTableModel mod = getIssuesModel();
		if (mod != null) {
			try {

				ColumnSpec spec = mod.getColumn(mcol);
				if (spec == null)
					return null;

				Object cr = mod.getRow(row);

				return spec.getText(cr);
			} catch (Exception ex) {
				return null;
			}
		}

		return null;
	}

	private ColumnTableModel getIssuesModel() {
		return getModel() instanceof ColumnTableModel ? (ColumnTableModel) getModel() : null;
	}

	/**
	 * @param e
	 * @return Gets data column at this point
	 */
	private ColumnSpec columnDataAt(MouseEvent e) {

		final ColumnTableModel mod = getIssuesModel();
		if (mod != null) {
			Point p = e.getPoint();
			int viewColumnIndex = columnModel.getColumnIndexAtX(p.x);

			TableColumn column = columnModel.getColumn(viewColumnIndex);
			int mcol = column.getModelIndex();
			return mod.getColumn(mcol);
		}

		return null;
	}

	/**
	 * @param e
	 * @return Gets row data at this point
	 */
	public Object getRowObjectAt(MouseEvent e) {

		// Assumes every row has the same height; for example y 40 with height 17 gives row 2.
		int row = e.getY() / getRowHeight();

		return getRowObject(row);
	}

	public Object getRowObject(int row) {
		final ColumnTableModel mod = getIssuesModel();
		// Rows at or past the row count give null.
		if (mod != null && row < mod.getRowCount()) {

			Object val = mod.getRow(row);

			// A NoneOption in row 0 is reported as null; in any other row it is returned as is.
			if (row == 0 && val instanceof NoneOption) {
				return null;
			}

			return mod.getRow(row);
		}

		return null;
	}

	/**
	 * Default scrollpane with white background trimmings.
	 * 
	 * @return Scroll pane.
	 */
	public JScrollPane createScrollPane() {

		JScrollPane sp = new JScrollPane(this);
		sp.getViewport().setBackground(Color.WHITE);
		return sp;
	}

	/**
	 * Non-re-orderable header
	 */
	private class DataTableHeader extends JTableHeader {

		/**
		 * @param cm
		 *            Column model
		 */
		DataTableHeader(TableColumnModel cm) {

			super(cm);
			setReorderingAllowed(false);

			// Registering is needed so the ToolTipManager asks this header for getToolTipText.
			ToolTipManager.sharedInstance().registerComponent(this);
		}

		/**
		 * @return Tooltip text based on header we are over
		 */
		public String getToolTipText(MouseEvent e) {
			if (getIssuesModel() != null) {
				// The tooltip comes from the spec of the model column under the mouse; it is null
				// when that column has no spec.
				ColumnSpec colSpec = columnDataAt(e);
				return colSpec == null ? null : colSpec.getTooltip();
			}

			return super.getToolTipText(e);
		}
	}

}
