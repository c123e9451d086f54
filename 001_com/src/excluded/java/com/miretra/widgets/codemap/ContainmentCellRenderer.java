/*
 * Renders each containment table cell: the default renderer prepares the label, the owning
 * ContainmentIssueColumn writes a BuildIssue's name and icon, and its highlightNew flag decides
 * whether the foreground marks the issue by newness. Other values show as plain text without an
 * icon.
 */
package com.miretra.widgets.codemap;

import com.miretra.foundation.codemap.data.BuildIssue;
import com.miretra.widgets.style.Palette;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders cells in containment violations table 
 */
class ContainmentCellRenderer extends DefaultTableCellRenderer
{
	final ContainmentIssueColumn owner;

	ContainmentCellRenderer(ContainmentIssueColumn owner)
	{
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int col)
	{
		JLabel label =
			(JLabel) super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				col);

		if (value instanceof BuildIssue)
		{
			BuildIssue issue = (BuildIssue) value;

			owner.renderLabel(label, issue);

			// When highlightNew is off, the foreground stays as the default renderer set it. When
			// it is on, a newness other than 2 gets the first highlight colour unless the row is
			// selected.
			if (owner.highlightNew)
			{
				if (issue.getNewness() != 2)
					label.setForeground(
						isSelected
							? table.getSelectionForeground()
							:Palette.highlightColors[0]);
				else
					label.setForeground(
						isSelected
							? table.getSelectionForeground()
							: table.getForeground());
			}
		}
		else
		{
			label.setText(value != null ? value.toString() : null);
			label.setForeground(
				isSelected
					? table.getSelectionForeground()
					: table.getForeground());
			// The label is reused for every cell, so an icon left from an earlier issue row must
			// be cleared.
			label.setIcon(null);
		}

		return label;
	}
}
