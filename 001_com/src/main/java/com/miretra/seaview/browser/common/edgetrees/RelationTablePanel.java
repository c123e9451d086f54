package com.miretra.seaview.browser.common.edgetrees;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.NodeTextRenderer;
import com.miretra.seaview.browser.common.columns.CountColumn;
import com.miretra.seaview.browser.common.columns.EndColumn;
import com.miretra.seaview.browser.common.columns.RangeColumn;
import com.miretra.widgets.table.DataTable;
import com.miretra.widgets.table.DataTableModel;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * A table used to represent a {@link Relationship} view
 */
public class RelationTablePanel implements TableCellRenderer {

    private final BrowserController controller;
    private final DataTableModel rowModel;
    private final DataTable table;
    private final JScrollPane scrollPane;
    private final EndColumn fromColumn;
    private final EndColumn toColumn;
    final private RangeColumn rangeColumn;
    private final TableCellRenderer defaultRenderer;
    private Relationship hiView;

    /**
     * Constructor
     *
     * @param controller the controller
     */
    public RelationTablePanel(BrowserController controller) {
        this.controller = controller;

        // prepare the columns

        fromColumn = new EndColumn(new NodeTextRenderer(controller, true, false), (byte) 0);
        toColumn = new EndColumn(new NodeTextRenderer(controller, true, false), (byte) 1);
        rangeColumn = new RangeColumn(controller);
        final CountColumn countColumn = new CountColumn(controller);

        // The To column gives up the count column's width, e.g. a To width of 200 with a count
        // width of 50 leaves 150.
        toColumn.setWidth(toColumn.getPreferredWidth() - countColumn.getPreferredWidth());

        rowModel = new DataTableModel(true);
        // Order fixes the indexes: 0 from, 1 range, 2 to, 3 count. updateHeader's idx and the
        // centring of column 1 depend on it.
        rowModel.addColumn(fromColumn);
        rowModel.addColumn(rangeColumn);
        rowModel.addColumn(toColumn);
        rowModel.addColumn(countColumn);

        table = new DataTable(true);
        table.setModel(rowModel);
        scrollPane = table.createScrollPane();

        // The original header renderer is kept before this panel replaces it;
        // getTableCellRendererComponent delegates to it.
        defaultRenderer = table.getTableHeader().getDefaultRenderer();
        table.getTableHeader().setDefaultRenderer(this);

    }

    public JComponent getComponent() {
        return scrollPane;
    }

    public JTable getTable() {
        return table;
    }

    public void addMouseListener(MouseListener l) {
        table.addMouseListener(l);
    }

    public Relationship getHiView() {
        return hiView;
    }

    /**
     * @return the row objects of the selected rows
     */
    public List getSelectedRelations() {
        List selRelations = new ArrayList();

        int[] rows = table.getSelectedRows();

        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                selRelations.add(table.getRowObject(rows[i]));
            }
        }

        return selRelations;
    }

    /**
     * @return the row objects of all rows, in table order
     */
    public List getRows() {
        List rows = new ArrayList();

        for (int i = 0; i < table.getRowCount(); i++) {
            rows.add(table.getRowObject(i));
        }

        return rows;
    }

    /**
     * @param k the {@link Relationship} to display
     */
    public void setHiView(Relationship k) {

        hiView = k;

        // update headers

        updateHeader(k, (byte) 0, fromColumn, 0, "From");
        // 0 and 2 are the positions of the From and To columns.
        updateHeader(k, (byte) 1, toColumn, 2, "To");

        // A null relation gives a null row list.
        List members = k == null ? null : k.getItems();

        // fill the table

        rowModel.setRows(members);
        // The header values were changed above, so the header is repainted.
        table.getTableHeader().repaint();
    }

    /**
     * Set up the header for the column specified by the <code>column</code> arg to represent those nodes on the <code>side</code>
     * specified
     *
     * @param k      the {@link Relationship} representing the table content
     * @param side   the side of the relationship which will be represented by this column, 0 for "From" or 1 for "To"
     * @param column the {@link EndColumn} that represents the named side
     * @param idx    index of the specified column within the table
     * @param name   the text to use for the column's header, if there are multiple nodes at the end it represents
     */
    private void updateHeader(Relationship k, byte side, EndColumn column, int idx, String name) {

        // Cleared first, so a parent from an earlier single-node header does not persist.
        column.getRenderer().setFocusNode(null);

        if (k != null && !k.isEmpty()) {
            HiNode[] nodes = k.getEnds(side);
            // No ends on this side shows "<any>", several show the plain name, and exactly one
            // shows the node itself. A non-root single node passes its parent to the column
            // renderer.
            if (nodes.length == 0) {
                table.getColumnModel().getColumn(idx).setHeaderValue("<any>");
            } else if (nodes.length > 1) {
                table.getColumnModel().getColumn(idx).setHeaderValue(name);
            } else {
                table.getColumnModel().getColumn(idx).setHeaderValue(nodes[0]);
                if (!nodes[0].isRootNode()) {
                    column.getRenderer().setFocusNode(nodes[0].getParent2());
                }
            }
        } else {
            // Reached for a null relation or one with no ends at all.
            table.getColumnModel().getColumn(idx).setHeaderValue(name);
        }
    }

    /**
     * @see TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Icon icon = null;
        // Header values are either Strings or HiNodes. Only nodes get a path name and an icon.
        if (value instanceof HiNode) {
            HiNode n = (HiNode) value;

            value = n.getPathName(false);
            icon = controller.getSettings().getLanguagePack().getIcon(n, false, false);
        }

        Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (component instanceof JLabel) {
            JLabel label = (JLabel) component;

            // A null icon is set as well, so a reused label does not keep a previous column's
            // icon.
            label.setIcon(icon);

            // Column 1 is the range column.
            if (column == 1) {
                label.setHorizontalAlignment(SwingConstants.CENTER);
            } else {
                label.setHorizontalAlignment(SwingConstants.LEFT);
            }

        }

        return component;
    }

}
