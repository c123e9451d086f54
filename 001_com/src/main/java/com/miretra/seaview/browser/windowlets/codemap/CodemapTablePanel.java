/*
 * Swing panel that shows items in a scrollable, multi-select table backed by a DataTableModel. The
 * constructor builds the columns first, choosing either a single Item column or From, To and
 * Weight columns, and then creates the table and attaches the model. Callers fill the table
 * through setItems and read the chosen rows back through getSelectedItems. Mouse listeners added
 * to the panel go to the table, and both clicks and showing the panel move keyboard focus to the
 * table.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.HelpTopicProvider;
import com.miretra.widgets.actions.ActionFactory;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.table.DataTableModel;
import com.miretra.widgets.table.DataTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CodemapTablePanel extends JPanel {
    /**
     * These titles are the only thing ColumnValueProvider and ColumnSortKeyProvider check to
     * decide what a cell shows and how it sorts, so the two classes depend on these exact values.
     */
    public static String itemColumn = "Item";
    public static String fromColumn = "From";
    public static String toColumn = "To";
    public static String weightColumn = "Weight";
    private final JScrollPane scrollPane;
    protected final DataTableModel tableModel;
    final DataTable table;
    final LayeringOptions layeringOptions;
    final ActionFactory actionFactory;
    final RegionalController controller;
    private ColumnValueProvider column;
    /**
     * Filled lazily by ColumnValueProvider.styleLabel with the first styled label's font, and used
     * to undo bold styling on later cells.
     */
    Font defaultFont = null;

    /**
     * The flag z selects edge mode: true gives From, To and Weight columns, and false gives a
     * single Item column.
     */
    public CodemapTablePanel(RegionalController regionalController, LayeringOptions layeringOptions, boolean z, HelpTopicProvider helpTopicProvider) {
        super(new BorderLayout());
        this.layeringOptions = layeringOptions;
        this.actionFactory = regionalController.getBrowserController().getApplication().getActionFactory();
        this.controller = regionalController;
        this.tableModel = new DataTableModel(false);
        // Columns go into the model here, so they are already in place when the model is attached
        // to the table below.
        setupColumns(z);
        this.table = new DataTable(true);
        this.table.addMouseListener(new TableClickFocuser(this));
        this.table.setModel(this.tableModel);
        // Any set of rows can be selected.
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.setBackground(Color.WHITE);
        // Matching the viewport to the table's background makes the empty area below the last row
        // look like part of the table.
        this.scrollPane.getViewport().setBackground(this.table.getBackground());
        this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
        add(this.scrollPane, "Center");
    }

    /**
     * Keeps the first column in the column field. With z true the titles are From, To and Weight,
     * and Weight is narrowed to a preferred width of 105 from the 400 that every
     * ColumnValueProvider starts with.
     */
    protected void setupColumns(boolean z) {
        this.column = createColumn(z ? fromColumn : itemColumn);
        this.tableModel.addColumn(this.column);
        if (z) {
            ColumnValueProvider columnValueProviderCreateColumn = createColumn(toColumn);
            this.tableModel.addColumn(columnValueProviderCreateColumn);
            ColumnValueProvider columnValueProviderCreateColumn2 = createColumn(weightColumn);
            columnValueProviderCreateColumn2.setPreferredWidth(105);
            this.tableModel.addColumn(columnValueProviderCreateColumn2);
        }
    }

    /**
     * Overridable factory, so a subclass can return a different ColumnValueProvider for a given
     * title.
     */
    protected ColumnValueProvider createColumn(String str) {
        return new ColumnValueProvider(this, str);
    }

    public JTable getTable() {
        return this.table;
    }

    /**
     * Focus is requested on the table whether the panel is being shown or hidden.
     */
    @Override
    public void setVisible(boolean z) {
        super.setVisible(z);
        this.table.requestFocus();
    }

    public DataTableModel getTableModel() {
        return this.tableModel;
    }

    /**
     * Listeners go to the table rather than the panel, because the table fills the panel's visible
     * area and receives the clicks.
     */
    @Override
    public void addMouseListener(MouseListener mouseListener) {
        this.table.addMouseListener(mouseListener);
    }

    /**
     * Returns the row objects for the selected rows in the order getSelectedRows gives them; with
     * nothing selected the list is empty rather than null.
     */
    public List getSelectedItems() {
        ArrayList arrayList = new ArrayList();
        int[] selectedRows = this.table.getSelectedRows();
        if (selectedRows != null) {
            for (int i = 0; i < selectedRows.length; i++) {
                arrayList.add(this.table.getRowObject(selectedRows[i]));
            }
        }
        return arrayList;
    }

    public void setItems(List list) {
        this.tableModel.setRows(list);
    }
}
