package com.miretra.widgets.explorer.matrix;

import com.miretra.foundation.partition.ViewEdge;
import com.miretra.widgets.feedback.FeedbackColors;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Marks the dependencies of a linked table that belong to the minimum feedback set: removing all
 * of them would untangle the graph.
 */
public class LinkedValueColumn extends ColumnSpec {

	final LinkedTable owner;

	public LinkedValueColumn(LinkedTable owner) {
		this.owner = owner;
		setTitle(" ");
		setTooltip("Minimum Feedback Set");

		DefaultTableCellRenderer label = new DefaultTableCellRenderer() {
			@Override
			protected void setValue(Object value) {
				// Any non-null value shows the marker, and getValue gives only TRUE or null.
				setText(value == null ? "" : "(mfs)");
			}
		};
		label.setForeground(FeedbackColors.getColor(1, false));
		setCellRenderer(label);

		// The text is set only to measure the column: its width is the marker's preferred width
		// plus 10 pixels, and setValue sets each cell's own text.
		label.setText("(mfs)");
		setWidth(label.getPreferredSize().width + 10);
	}

	/**
	 * TRUE for a member of the minimum feedback set, null otherwise.
	 */
	@Override
	public Object getValue(Object item) {
		return item instanceof ViewEdge && ((ViewEdge) item).hasFlaggedEdge() ? Boolean.TRUE : null;
	}

	@Override
	public String getText(Object item) {
		// Rows outside the set get no text.
		return getValue(item) == null ? null : "member of the minimum feedback set";
	}

}
