/*
 * A table column that shows either the moved cell or its target of a MovedItem, chosen by whether
 * its title equals the panel's from-label or to-label, and that renders cells through itself as
 * the formatter. Both display text and sort keys come from the value's pattern, and LayeringCell
 * values also get an icon from the panel's layering source.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.widgets.CellFormatter;
import com.miretra.widgets.FormattedTableCellRenderer;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.JLabel;

public class MovedItemColumn extends ColumnSpec implements CellFormatter {

	public MovedItemColumn(final MovedItemsPanel owner, String title) {
		this.owner = owner;
		setTitle(title);
		setPreferredWidth(400);

		// render cells through this formatter
		setCellRenderer(new FormattedTableCellRenderer(this));
	}

	/**
	 * @see com.miretra.widgets.table.ColumnSpec#getValue(Object)
	 */
	@Override
	public Object getValue(Object o) {
		if (o instanceof MovedItem) {
			// A column titled with neither label gets the row's string form.
			if (getTitle().equals(MovedItemsPanel.FROM_LABEL)) {
				return ((MovedItem) o).getMoved();
			} else if (getTitle().equals(MovedItemsPanel.TO_LABEL)) {
				return ((MovedItem) o).getTarget();
			}
		}
		return String.valueOf(o);
	}

	/**
	 * @see com.miretra.widgets.CellFormatter#getText(Object)
	 */
	@Override
	public String getText(Object o) {
		return format(o);
	}

	@Override
	public Comparable extractKey(Object row) {
		// Sorting uses the same pattern text that is displayed, so rows sort by what the user
		// sees.
		return format(getValue(row));
	}

	/**
	 * @see com.miretra.widgets.CellFormatter#decorate(JLabel, Object, boolean)
	 */
	@Override
	public void decorate(JLabel label, Object o, boolean selected) {

		label.setText(format(o));

		if (o instanceof LayeringCell) {
			LayeringCell cell = (LayeringCell) o;
			// The icon is chosen from the cell together with the controller's current view.
			label.setIcon(owner.layeringSource.getIcon(cell, owner.controller.getHiView()));
		}

	}

	@Override
	public String format(Object row) {
		// Every value is cast to RuntimeNode, so the value must be a runtime node.
		return ((RuntimeNode) row).getPattern().toString();
	}

	final MovedItemsPanel owner;

}
