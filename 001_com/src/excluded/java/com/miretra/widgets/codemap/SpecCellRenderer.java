/*
 * Renders cells of the spec issue table: the default renderer prepares the label, then
 * SpecIssueColumn sets a BuildIssue's name and type icon. If the column's highlightNew flag is
 * set, issues are recoloured by newness. Non-issue values show as plain text with no icon.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.widgets.style.Palette;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cells in violations table
 */
class SpecCellRenderer extends DefaultTableCellRenderer {

	final SpecIssueColumn owner;

	SpecCellRenderer(SpecIssueColumn owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {
		JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, col);

		if (value instanceof BuildIssue) {
			BuildIssue issue = (BuildIssue) value;

			owner.renderLabel(label, issue);

			// Newness other than 2 means the first highlight colour. Selected rows keep the
			// selection foreground in both branches.
			if (owner.highlightNew) {
				if (issue.getNewness() != 2)
					label.setForeground(
						isSelected ? table.getSelectionForeground() : Palette.highlightColors[0]);
				else
					label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			}
		} else {
			label.setText(value != null ? value.toString() : null);
			label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			// Resets the reused label's icon so it does not carry over from an issue row.
			label.setIcon(null);
		}

		return label;
	}
}
