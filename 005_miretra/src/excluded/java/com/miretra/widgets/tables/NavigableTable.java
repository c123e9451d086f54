package com.miretra.widgets.tables;

import com.miretra.foundation.actions.ActionItem;
import com.miretra.foundation.navigatable.NavigatableItem;
import com.miretra.widgets.grid.GridTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table for presenting a list of actions, some of which may be navigable
 * (<code>NavigatableItem</code>).
 */
public class NavigableTable extends GridTable {

    /**
     * If this is <code>true</code> then inactive items are drawn in grey
     */
    private final boolean grayInactive;

    /**
     * Default constructor, with null model
     */
    public NavigableTable() {
        // The model may be set later with setModel.
        this(null);
    }

    /**
     * Constructor
     *
     * @param model the table model
     */
    public NavigableTable(ActionTableModel model) {
        this(model, true);
    }

    /**
     * Constructor
     *
     * @param model        the table model
     * @param grayInactive if <code>true</code> then inactive items in the model are
     *                     displayed in grey
     */
    public NavigableTable(ActionTableModel model, boolean grayInactive) {
        super(false);
        this.grayInactive = grayInactive;
        // A null model leaves the model from the superclass constructor in place.
        if (model != null) setModel(model);

        // String cells (the action column) get state colouring; Integer cells (the number column)
        // are coloured the same way and also right aligned.
        setDefaultRenderer(String.class, new StyledCellRenderer());
        setDefaultRenderer(Integer.class, new RightAlignedRenderer());

        // White grid colour with both line kinds off gives a borderless list look.
        setGridColor(Color.white);
        setShowVerticalLines(false);
        setShowHorizontalLines(false);

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /**
     * Returns the navigatable item at the currently selected row, or null if the
     * currently selected item is not navigable (or there is no selection)
     *
     * @return see above
     */
    public NavigatableItem selectedNavigatable() {
        int i = getSelectedRow();
        // getSelectedRow returns -1 with no selection; the upper bound covers a selection left
        // behind after the rows shrank.
        if ((i < 0) || (i >= getRowCount())) return null;

        Object o = getRowObject(i);
        // Non-action rows such as group rows yield null, as does an action without a navigatable
        // item.
        if (o instanceof ActionItem) return ((ActionItem) o).getNavigatableItem();

        // nothing, return null
        return null;
    }

    /**
     * The table model this table uses.
     */
    public ActionTableModel getTableModel() {
        return (ActionTableModel) getModel();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * A table cell renderer that draws
     * <ul>
     * <li>inactive items in grey (or black)</li>
     * <li>items with a problem in red</li>
     * <li>other items in the table's foreground colour</li>
     * </ul>
     */
    private class StyledCellRenderer extends DefaultTableCellRenderer {

        /**
         * Font used for all rows
         */
        private final Font plainFont = getFont();

        /**
         * Bold variant of the plain font
         */
        private final Font boldFont = plainFont.deriveFont(Font.BOLD);

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            // The superclass sets the text and the selection colours first; only the unselected
            // foreground is overridden below, so selected rows keep selection colours.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Row is a view index passed straight to the model, so this assumes the table is not
            // sorted or filtered.
            ActionItem action = getTableModel().getItem(row);
            if (action != null) {
                // Disabled or inactive wins over a problem: an inactive item with a problem is
                // still grey or black, not red.
                if (!action.isEnabled() || !action.isActive()) {
                    setFont(plainFont);
                    if (!isSelected) {
                        if (grayInactive) setForeground(Color.GRAY);
                        else setForeground(Color.BLACK);
                    }
                } else if (action.getProblem() != null) {
                    setFont(plainFont);
                    if (!isSelected) setForeground(Color.RED);
                } else {
                    setFont(plainFont);
                    if (!isSelected) setForeground(table.getForeground());
                }
            }

            return this;
        }
    }

    /**
     * A table cell renderer that
     * <ul>
     * <li>Aligns values to the right (typically for numeric columns)</li>
     * </ul>
     */
    private class RightAlignedRenderer extends StyledCellRenderer {
        @Override
        public final Component getTableCellRendererComponent(JTable table,
                                                             Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Runs after the styled rendering so colours and font are kept and only alignment
            // changes.
            setHorizontalAlignment(RIGHT);
            return this;
        }
    }
}
