/*
 * Describes one table column over action rows: the cell value is the action itself, the sort key
 * is its ID, and the ActionCellRenderer installed here calls back into renderLabel, which
 * subclasses override to show other text.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

public class ActionColumn extends ColumnSpec {

	final BuildActionsPanel panel;

	/**
	 * Title, a 30-pixel preferred width and a renderer bound to this column are set at
	 * construction.
	 */
	public ActionColumn(BuildActionsPanel panel, String header) {
		super();
		this.panel = panel;
		setTitle(header);

		// setting the display
		setPreferredWidth(30);
		
		setCellRenderer(new ActionCellRenderer(this));
	}

	/**
	 * The raw value -- the action itself
	 */
	@Override
	public Object getValue(Object o) {

		if (o instanceof IAction) {
			return o;
		}
		return null;
	}

	/**
	 * The formatted value
	 */
	@Override
	public String getText(Object o) {
		return o.toString();
	}

	/**
	 * The comparable key -- the action id
	 */
	@Override
	public Comparable extractKey(Object o) {

		if (o instanceof IAction) {
			return ((IAction) o).getID();
		}
		return null;
	}

	protected void renderLabel(JLabel label, IAction action) {
		// Appending "" turns the ID into a String, whatever its type.
		label.setText(action.getID() + "");
	}

}
