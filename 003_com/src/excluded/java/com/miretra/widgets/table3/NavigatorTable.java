/*
 * Read-only table of RestructureAction rows drawn from a NavigatorTableModel. LinkAwareRenderer
 * colours String columns by each action's state, and its subclass also right-aligns Integer
 * columns. getSelectedItem maps the first selected row back to its action's navigatable item. The
 * renderer reads the model through getNavigatorModel, so the model must be a NavigatorTableModel.
 */
package com.miretra.widgets.table3;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.foundation.restructure.RestructureAction;
import com.miretra.widgets.table2.SelectableList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table that handles NavigatableItems
 */

public class NavigatorTable extends SelectableList {

	private final boolean grayUnlinked;

	public NavigatorTable() {
		this(null);
	}

	public NavigatorTable(NavigatorTableModel model) {
		this(model, true);
	}

	public NavigatorTable(NavigatorTableModel model, boolean grayUnlinked) {
		super(false);
		this.grayUnlinked = grayUnlinked;

		// A null model keeps whatever model the superclass installed.
		if (model != null)
			setModel(model);

		setDefaultRenderer(String.class, new LinkAwareRenderer());
		setDefaultRenderer(Integer.class, new CenteredRenderer());
		setGridColor(Color.white);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	public NavigatableItem getSelectedItem() {
		int row = getSelectedRow();
		// Covers -1 when nothing is selected, and any index past the current rows.
		if (row < 0 || row >= getRowCount())
			return null;
		else {
			Object o = getRowObject(row);
			// Rows that are not actions give null rather than an item.
			if (o instanceof RestructureAction)
				return ((RestructureAction) o).getNavigatableItem();
			else
				return null;
		}
	}

	public NavigatorTableModel getNavigatorModel() {
		return (NavigatorTableModel) getModel();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	private class CenteredRenderer extends LinkAwareRenderer {
		@Override
		public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Right-aligns numbers while keeping the parent's row colouring.
			setHorizontalAlignment(SwingConstants.RIGHT);
			return this;
		}
	}

	/**
	 * Colours rows by the state of their action: red when it has an error,
	 * gray or black when it is not both active and enabled.
	 */
	private class LinkAwareRenderer extends DefaultTableCellRenderer {
		/**
		 * Fonts are taken once, from the renderer as created; each cell reapplies plainFont
		 * because one component paints every cell.
		 */
		private final Font plainFont = getFont(), boldFont = plainFont.deriveFont(Font.BOLD);

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			NavigatorTableModel model = getNavigatorModel();
			// Rows that are not actions keep the default look from the parent call.
			RestructureAction item = model.getItemAt(row);
			if (item != null) {
				if (item.isActive() && item.isEnabled()) {
					if (item.getError() != null) {
						setFont(plainFont);
						// Selected rows keep the selection colour set by the parent call; only
						// unselected rows are recoloured.
						if (!isSelected)
							setForeground(Color.RED);
					} else {
						setFont(plainFont);
						if (!isSelected)
							setForeground(table.getForeground());
					}
				} else {
					setFont(plainFont);
					if (!isSelected) {
						// With the default grayUnlinked of true, an inactive or disabled action
						// shows gray; false shows black.
						if (grayUnlinked)
							setForeground(Color.GRAY);
						else
							setForeground(Color.BLACK);
					}

				}
			}

			return this;
		}
	}

}
