/*
 * Displays a NavigatableModel as a read-only, gridless table that allows multiple selection.
 * Renderers are picked by column class: String columns get an icon chosen from the row item's
 * type, and Integer columns get right-aligned text without an icon. Both paint white text on
 * selected rows and black otherwise.
 */
package com.miretra.widgets.navigator;

import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.table.ObjectTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NavigatableTable extends ObjectTable {

	public NavigatableTable() {
		this(null);
	}

	public NavigatableTable(NavigatableModel model) {
		super(true);

		if (model != null)
			setModel(model);

		// These apply by column class, so NameColumn cells get icons and IntegerColumn cells get
		// the plain right-aligned look.
		setDefaultRenderer(String.class, new IconCellRenderer());
		setDefaultRenderer(Integer.class, new SelectedCellRenderer());

		setGridColor(Color.white);
		setShowVerticalLines(false);
		setShowHorizontalLines(false);

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Shared by every table; icons are looked up by path under /images/.
	 */
	private static IconFactory iconLoader = new IconFactory(ResourceUtil.getResource("/images/"));

	private class IconCellRenderer extends DefaultTableCellRenderer {

		private final Font plainFont = getFont(), boldFont = plainFont.deriveFont(Font.BOLD);

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			if (isSelected)
				setForeground(Color.WHITE);
			else
				setForeground(Color.BLACK);

			// The renderer's row is passed to the model as is, and group rows give null, which
			// clears the icon.
			Object o = ((NavigatableModel)getModel()).getItemAt(row);

			if (o instanceof NavigatableItem) {

				String type = ((NavigatableItem)o).type;

				// type must not be null for item rows; any type not listed falls through to the
				// bundle icon.
				if (type.equals("class"))
					setIcon(iconLoader.lookup("java/class.gif").getIcon());
				else if (type.equals("method"))
					setIcon(iconLoader.lookup("java/method.gif").getIcon());
				else if (type.equals("field"))
					setIcon(iconLoader.lookup("java/field.gif").getIcon());
				else if (type.equals("jar"))
					setIcon(iconLoader.lookup("java/jar.gif").getIcon());
				else if (type.equals("meta-package") || type.equals("package") || type.equals("(default)"))
					setIcon(iconLoader.lookup("java/package.gif").getIcon());
				else if (type.equals("folder"))
					setIcon(iconLoader.lookup("java/directory.gif").getIcon());
				else
					setIcon(iconLoader.lookup("java/bundle.gif").getIcon());

			} else {

				setIcon(null);

			}

			return this;
		}
	}

	private class SelectedCellRenderer extends IconCellRenderer {

		@Override
		public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

			// The parent still looks up an icon, which is removed right after so number cells show
			// text only.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			setHorizontalAlignment(SwingConstants.RIGHT);
			setIcon(null);

			if (isSelected)
				setForeground(Color.WHITE);
			else
				setForeground(Color.BLACK);

			return this;
		}
	}

	public NavigatableItem getSelectedItem() {

		int row = getSelectedRow();

		// getSelectedRow gives -1 with no selection, so this returns null then.
		if (row < 0 || row >= getRowCount())
			return null;

		Object obj = getObjectAt(row);

		if (obj instanceof NavigatableItem)
			return (NavigatableItem)obj;

		return null;
	}

	public NavigatableModel getNavigatableModel() {
		return (NavigatableModel)getModel();
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
