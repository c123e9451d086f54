package com.miretra.widgets.table2;

import com.miretra.util.NodeFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A TableModel for rows with objects of multiple types.
 */
public class ColumnTableModel extends AbstractTableModel implements ColumnModel {

    private final List columns = new ArrayList();
    
    private final List rows = new ArrayList();
     
    /**
     * The column currently sorted on - subject to change when calling
     * sortByColumn and rebuild(sortable=true).
     */
    private int sortColumn = 0;

    private boolean sortable;
    
    public ColumnTableModel(boolean sortable) {
        this.sortable = sortable;                   
    }
            
    public ColumnSpec addColumn(ColumnSpec s) {
        columns.add(s);
        return s;
    }
    
    public void removeColumn(ColumnSpec s) {
        columns.remove(s);
    }

    public int columnSpecCount() {
        return columns.size();
    }
    
    public ColumnSpec getColumn(int col) {
        return (ColumnSpec)columns.get(col);
    }
            
    /**
     * A null list is handled as empty by rebuild.
     */
    public void clearRows() {
        setRows((List)null);
    }
    
    /**
     * Set a specific message instead of a list.
     */
    public void setMessage(String msg) {
        List list = new ArrayList(1);
        list.add(new NoneOption(msg));
        setRows(list);
    }
    
    public void setRows(List rows) {
        rebuild(rows, sortable, this.sortColumn, false);
    }
    
    /**
     * Selecting the current sort column again reverses its sorter; choosing a different column
     * sorts in that sorter's current direction. An index that is out of range or has no sorter
     * does nothing.
     */
    public void sortByColumn(int col) {
        boolean hasSorter;
        
        try {
            hasSorter = getColumn(col).getSorter() != null;
        } catch (Exception ex) {
            hasSorter = false;
        }

        // Columns without a sorter are not re-sorted
        if (hasSorter) {
            // A copy is passed because rebuild clears this.rows before reading the list it is
            // given.
            rebuild(new ArrayList(rows), true, col, true);
        }
    }
     
    /**
     * Set rows, selected column and "sort" state.
     */
    private void rebuild(List rows, boolean sortable, int sortColumn, boolean toggleIfSame) {        
        // The table is told the model is empty before refilling, so it never reads rows from the
        // old list that the new list no longer has.
        this.rows.clear();        
        fireTableDataChanged();
        
        List toSort;

        if(rows == null) {
            toSort = Collections.EMPTY_LIST;
            
        } else {
            toSort = rows;
        }
        
        // Only sort if the column index is acceptable AND
        // we have a sorter for the column

        if (sortable && sortColumn >= 0 && sortColumn < columns.size()) {
            NodeFilter sorter = getColumn(sortColumn).getSorter();

            if (sorter != null) {
                if(this.sortColumn != sortColumn) {
                    this.sortColumn = sortColumn;
                } else if(toggleIfSame) {
                    sorter.setReversed(!sorter.isReversed());
                }

                // On a sort failure the unsorted rows are still shown.
                try {
                    toSort = sorter.apply(toSort);
                } catch (Exception ex) {
                    // Ensure that bad sort order can't prevent display
                    System.err.println("Ignoring non-critical sort error " +
                        "(stack trace follows)");
                    ex.printStackTrace();
                }
            }
        }

        this.rows.addAll(toSort);
        fireTableDataChanged();        
    }    
    
    public int getRowCount() {
        return rows.size();
    }
    
    /**
     * Return true if there are no rows, or only a NoneOption row.
     */
    public boolean hasNoRows() {
        return rows.size() == 0 || (rows.size() == 1 && rows.get(0) instanceof NoneOption);
    }
    
    /**
     * Return the number of visible rows - which is zero if the model
     * contains no rows or a single NoneOption row. Otherwise it 
     * returns the same as getRowCount (all the rows are visible).
     */
    public int getVisibleRowCount() {
        return hasNoRows() ? 0 : rows.size();
    }
    
    public int getColumnCount() {
        return columns.size();
    }
    
    public Object getRow(int row) {
        return rows.get(row);
    }
    
    /**
     * Returns a 1 based position, or -1 when the row is absent, so the result is off by one from
     * the getRow index.
     */
    public int rowIndex(Object row) {
        int idx = rows.indexOf(row);
        
        if(idx > -1) {
            idx++; //for first row
        }
        
        return idx;
    }
    
    public Object getValueAt(int row, int col) {
        Object value = getColumn(col).getValue(getRow(row));
        
        // Display null value for NoneOption in col > 0
        
        if(value instanceof NoneOption && col > 0) {
            value = null;
        }
        
        return value;
    }
    
    /**
     * Get the value of the cell, suitable for sorting.
     */
    public Object getCellValue(int row, int col) {            
        return getColumn(col).getSortKey(getRow(row));            
    }
    
    @Override
    public String getColumnName(int col) {
        return getColumn(col).getName();
    }
    
    @Override
    public Class getColumnClass(int col) {
        return getColumn(col).getColumnClass();
    }

    public boolean isSortable() {
        return sortable;
    }

    /**
     * Column -1 keeps the current sort column.
     */
    public void setSortable(boolean sortable) {
        setSortState(sortable, -1);
    }

    /**
     * Set the current state of columns sorting.
     * 
     * @param sort if true, columns may be re-sorted
     * @param column the column by which contents are sorting
     */
    public void setSortState(boolean sort, int column) {
        this.sortable = sort;

        if (column >= 0) {
            sortColumn = column;
        }
    }
    
    /**
     * Delegate to columns.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        return getColumn(col).isEditable();
    }
    
    /**
     * Return a new List rather than the internal List of rows.
     */
    public List getRows() {
        return new ArrayList(rows);
    }
}
