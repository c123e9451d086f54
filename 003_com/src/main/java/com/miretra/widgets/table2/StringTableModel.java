/*
 * Supplies a one-by-one table whose single cell holds the text passed to the constructor, typed as
 * String.
 */
package com.miretra.widgets.table2;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel showing a single string in a single cell.
 */
public class StringTableModel extends AbstractTableModel {

    private String text;
    
    public StringTableModel(String text) {
        this.text = text;
    }
    
    public int getRowCount() {
        return 1;
    }
    
    public int getColumnCount() {
        return 1;
    }
    
    /**
     * Row and column are ignored; every index returns the same text.
     */
    public Object getValueAt(int row, int col) {
        return this.text;
    }
        
    @Override
    public Class getColumnClass(int col) {
        return String.class;
    }
}
