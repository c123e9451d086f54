/*
 * Table column showing each row's dependency weight as a centered integer, under ViolationsPanel's
 * weight label. DiagramItem rows give their edge's weight, and any other element shows 0.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import com.miretra.widgets.table.ColumnSpec;
import com.miretra.widgets.table.NumberCellRenderer;

class WeightColumn extends ColumnSpec {

	final ViolationsPanel owner;

	public WeightColumn(ViolationsPanel owner) {
		this.owner = owner;

		setTitle(ViolationsPanel.weightLabel);
		// Integer class matches the Integer values getValue returns for every row.
		setColumnClass(Integer.class);
		setMinWidth(50);

		// set renderer
		super.setCellRenderer(new NumberCellRenderer(NumberFormat.getIntegerInstance(), SwingConstants.CENTER));

	}

	public Object getValue(Object element) {

		if (element instanceof DiagramItem) {
			DiagramItem item = (DiagramItem)element;
			return new Integer(item.edge.getWeight());
		} else {
			return new Integer(0);
		}

	}

}
