package com.miretra.widgets.table;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A sortable table. Rows are all free-floating objects. Columns allow the contents of all
 * rows in that column to be accessed by name.
 */
public class SortableTableModel extends AbstractTableModel implements Sortable {

    /**
     * @param sortEnabled True if columns should support sorting via {@link #sortBy(int)}.
     */
    public SortableTableModel(boolean sortEnabled) {
        super();
        this.sortEnabled = sortEnabled;
    }

    public ColumnSpec addColumn(ColumnSpec column) {
        columns.add(column);
        return column;
    }

    public void removeColumn(ColumnSpec column) {
        columns.remove(column);
    }

    public int countColumns() {
        return columns.size();
    }

    public ColumnSpec getColumn(int index) {
        return (ColumnSpec) columns.get(index);
    }

    /**
     * Clears all row objects
     */
    public void clearRows() {
        // Null is turned into an empty list by reload.
        setRows((List) null);
    }

    /**
     * Sets the row objects for this table.
     */
    public void setRows(List rows) {
        // Reapplies the current sort column and direction without flipping it, so new data keeps
        // the user's order.
        reload(rows, sortEnabled, sortColumn, false);
    }

    /**
     * Replaces all rows with a single MessageRow, which isEmpty and getDataRowCount treat as no
     * data.
     */
    public void setMessage(String message) {
        List l = new ArrayList(1);
        l.add(new MessageRow(message));
        setRows(l);
    }

    /**
     * Out-of-range columns and columns without a sorter are silently ignored.
     */
    @Override
    public void sortBy(int columnNo) {
        boolean sortable = false;
        try {
            sortable = getColumn(columnNo).getSorter() != null;
        } catch (Exception ex) {
            // ignore
        }
        if (sortable) {
            // A copy is passed because reload clears this.rows before reading the source.
            reload(new ArrayList(rows), true, columnNo, true);
        }
    }

    /**
     * Clears and refills the rows, firing a change event at each step. Clicking the current sort
     * column again with changeAscToDesc set reverses its direction; picking a new column keeps
     * that column's own direction.
     */
    private void reload(
            List rowsSource,
            boolean sort,
            int sortColumn,
            boolean changeAscToDesc) {

        rows.clear();
        fireTableDataChanged();

        if (rowsSource == null) {
            rowsSource = Collections.EMPTY_LIST;
        }

        if (sort && sortColumn >= 0 && sortColumn < columns.size()) {

            MultiKeySorter sorter = getColumn(sortColumn).getSorter();

            if (sorter != null) {
                if (this.sortColumn != sortColumn) {
                    this.sortColumn = sortColumn;
                } else {
                    if (changeAscToDesc) {
                        sorter.setAscending(!sorter.isAscending());
                    }
                }

                // A failed sort is logged and the rows are kept in their source order.
                try {
                    rowsSource = sorter.sort(rowsSource);
                } catch (Exception ex) {
                    HeadwayLogger.info("Ignoring non-critical sort error (stack trace follows)");
                    HeadwayLogger.logStackTrace(ex);
                }
            }
        }

        this.rows.addAll(rowsSource);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    /**
     * If changing the data source appears expensive, query this before.
     * 
     * @return True if the table has no data yet, or only a {@link MessageRow}.
     */
    public boolean isEmpty() {
        // A lone MessageRow counts as empty.
        return (rows.size() == 0 || (rows.size() == 1 && rows.get(0) instanceof MessageRow));
    }

    /**
     * @return The number of genuine data rows, where {@link MessageRow}s do not count.
     */
    public int getDataRowCount() {
        return isEmpty() ? 0 : rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * @param row
     * @return The row object at the given position in the table model, counting from 0.
     */
    public Object getRow(int row) {
        return rows.get(row);
    }

    /**
     * @param row Any object in the table.
     * @return The position in the list of rows of the given object, counting from 1 not 0.
     * Thus -1 is returned if the object could not be found, 1 if the given row is the
     * first row in the table, and so on.
     */
    public int rowNumberOf(Object row) {
        int rowNo = rows.indexOf(row);
        // Turns the zero-based index into a one-based number, e.g. index 0 gives 1; -1 stays -1.
        return rowNo > -1 ? rowNo + 1 : rowNo;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        Object val = getColumn(columnIndex).getValue(getRow(rowIndex));

        // Message rows show their value only in the first column.
        return val instanceof MessageRow && columnIndex > 0 ? null : val;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return getColumn(columnIndex).getTitle();
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return getColumn(columnIndex).getColumnClass();
    }

    public void setSortEnabled(boolean sortEnabled) {
        // Passing -1 leaves the current sort column unchanged.
        configureSort(sortEnabled, -1);
    }

    /**
     * Sets sorting of columns on or off, and specifies which column to sort by in that case.
     * @param sort If true, {@link #sortBy(int)} will have an effect otherwise it is disabled.
     * @param column The column to sort by.
     */
    public void configureSort(boolean sort, int column) {
        this.sortEnabled = sort;
        if (column >= 0) {
            this.sortColumn = column;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return getColumn(columnIndex).isEditable();
    }

    /**
     * NB these are plain data rows, which may be {@link MessageRow}'s, not framework
     * row wrappers. This may be expensive if observing something that makes a lot of
     * incremental changes to the table data.
     * 
     * @return A copy of the row objects in this table, in their current order.
     */
    public List getRowsCopy() {
        return new ArrayList(rows);
    }

    private final List columns = new ArrayList();

    private final List rows = new ArrayList();

    /**
     * Column 0 is sorted by default when sorting is enabled.
     */
    private int sortColumn = 0;

    private boolean sortEnabled;

}
