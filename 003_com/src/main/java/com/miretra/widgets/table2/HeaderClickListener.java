/*
 * Sorts the table by the clicked header column when its model implements ColumnSortable, passing
 * the model index so the right data is sorted. The beforeSort and afterSort hooks surround each
 * sort, and afterSort runs even if the sort throws.
 */
package com.miretra.widgets.table2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class HeaderClickListener extends MouseAdapter {

	private final JTable table;

	public HeaderClickListener(JTable table) {
		this.table = table;
		this.table.getTableHeader().addMouseListener(this);
	}

	public final void mouseClicked(MouseEvent e) {

		// Only single clicks sort; the second click of a double click is ignored.
		if (e.getClickCount() != 1)
			return;

		TableModel m = table.getModel();

		if (m instanceof ColumnSortable) {

			int vcol = table.getColumnModel().getColumnIndexAtX(e.getX());
			// -1 means the click fell outside every column.
			if (vcol != -1) {
				int mcol = table.convertColumnIndexToModel(vcol);

				beforeSort(table);
				try {
					((ColumnSortable) m).sortByColumn(mcol);
				} finally {
					afterSort(table);
				}
			}
		}
	}

	/**
	 * Called prior to any sort
	 */
	protected void beforeSort(JTable table) {
	}

	/**
	 * Called after any sort
	 */
	protected void afterSort(JTable table) {
	}
}
