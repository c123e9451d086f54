/*
 * Table side of the popup machinery: prepare stores the clicked cell as a TableClickInfo target
 * and the cell's model value as the selected object, then applySelection selects that row.
 */
package com.miretra.widgets.popup;

import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A machine that tracks the appropriate cells of the table before the popup
 * event. During the second phase, it applies the selection of the row that the
 * popup event occurred at.
 */

public class TablePopupMachine extends PopupMachine {

	public TablePopupMachine(MenuItemSet menus) {
		super(menus);
	}

	@Override
	protected final void prepare(final PopupContext popupContext) {
		try {
			// If locating the cell or reading its value throws, the outer catch leaves the context
			// blank, so the selection stays unchanged.
			TableClickInfo t = new TableClickInfo(popupContext.getEvent());
			Object found = t.getValue();
			try {
				popupContext.setTarget(t);
				popupContext.setSelected(found);
				// The offset drops the menu to the next row boundary: y=40 with row height 16
				// gives 16-8=8, so the menu opens at 48.
				popupContext.setOffsetY(paddingToMultiple(popupContext
						.getEvent().getY(), t.table.getRowHeight()));
			} catch (Exception ex) {
				System.err.println("[TablePopupMachine] Unexpected error " + ex);
			}
		} catch (Exception ex) {
		}

	}

	@Override
	protected void applySelection(PopupContext popupContext) {
		TableClickInfo info = (TableClickInfo) popupContext.getTarget();
		if (info != null)
			info.selectRow();
	}

	private class TableClickInfo {
		final JTable table;
		final int row, column;

		TableClickInfo(MouseEvent popupEvent) {
			table = (JTable) popupEvent.getComponent();
			row = table.rowAtPoint(popupEvent.getPoint());
			int i = table.getColumnModel().getColumnIndexAtX(popupEvent.getX());
			// The model index keeps the right column when the user has reordered columns.
			column = table.getColumnModel().getColumn(i).getModelIndex();
		}

		Object getValue() throws Exception {
			return table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
		}

		void selectRow() {
			try {
				// A row that is already selected keeps the whole multi-row selection intact.
				if (!table.getSelectionModel().isSelectedIndex(row))
					table.getSelectionModel().setSelectionInterval(row, row);
			} catch (Exception ex) {
			}
		}
	}

}
