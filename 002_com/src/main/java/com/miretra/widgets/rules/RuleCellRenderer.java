/*
 * Renders the rule table's text cells, styled by each row's rule. Enabled valid rules use the
 * table's colour, enabled rules with a parse error are bold red, and disabled rules, or every rule
 * when the table is not editable, are grey.
 */
package com.miretra.widgets.rules;

import com.miretra.util.pattern.RuleEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class RuleCellRenderer extends DefaultTableCellRenderer {

    private final Font plainFont, boldFont;

    final RuleTable table;

    RuleCellRenderer(RuleTable table) {

        super();

        this.table = table;

        // The base font is captured once so each call can switch back from bold.
        plainFont = getFont();

        boldFont = plainFont.deriveFont(Font.BOLD);

    }

    public final Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The superclass call sets the text and the selection colours. The code below changes the
        // foreground only for unselected rows, so selected rows keep their highlight colours.
        super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);

        RuleEntry rule = table.model.getRule(row);

        if (table.editable && rule.isEnabled()) {

            if (rule.getError() == null) {

                setFont(plainFont);

                if (!isSelected)
                    this.setForeground(t.getForeground());

            }
            else {

                setFont(boldFont);

                if (!isSelected)
                    this.setForeground(java.awt.Color.RED);

            }

        }
        else {

            this.setFont(plainFont);

            if (!isSelected)
                this.setForeground(java.awt.Color.GRAY);

        }

        return this;

    }

}
