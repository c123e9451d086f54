/*
 * Renders cells of the violations table for an IssueColumn owner. BuildIssue values are drawn by
 * the owner's renderLabel, so each column subclass chooses its own text. When the owner's
 * highlightNew is set, the foreground is recoloured by newness. Any other value becomes its
 * toString text, or no text for null, in the table's normal colours.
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
class CouplingCellRenderer extends DefaultTableCellRenderer
{
    /**
     * Supplies both the per-issue rendering and the highlightNew switch read on every call.
     */
    final IssueColumn owner;
    

    CouplingCellRenderer(IssueColumn owner)
    {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int col)
        {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, col);
            
            if (value instanceof BuildIssue)
            {
                BuildIssue issue = (BuildIssue) value;

                owner.renderLabel(label, issue);

                // A newness other than 2 uses the first highlight colour and a newness of 2 uses
                // the table foreground. Selected rows always keep the selection foreground so the
                // text stays readable.
                if (owner.highlightNew) 
                {
                    if (issue.getNewness() != 2)
                        label.setForeground(isSelected ? table
                                .getSelectionForeground() : Palette
                                .highlightColors[0]);
                    else
                        label.setForeground(isSelected ? table
                                .getSelectionForeground() : table
                                .getForeground());
                }
            }
            else
            {
                label.setText(value != null ? value.toString() : null);
                label.setForeground(isSelected ? table
                        .getSelectionForeground() : table.getForeground());
                // Clears any icon a previous BuildIssue row left on the shared label.
                label.setIcon(null);
            }

            return label;
        }
}
