/*
 * Swing table model over a list of ProjectEntry rows with three columns: an editable enabled
 * checkbox, the project name and its classpath path. Only the checkbox column can be edited, and a
 * Boolean written to it goes straight to the row's enabled flag.
 */
package com.miretra.assemblies.seaview.java;

import com.miretra.lang.java.eclipse.ProjectEntry;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ClasspathTableModel extends AbstractTableModel {

    /**
     * Starts as an empty list, so the model works before any items are given.
     */
    private List<ProjectEntry> rows = new ArrayList<ProjectEntry>();

    public ClasspathTableModel(List<ProjectEntry> items) {
        setItems(items);
    }

    public void setItems(List<ProjectEntry> items) {
        if(items != null) {
            // The given list is used as it is, not copied, so setValueAt changes reach the
            // caller's entries.
            this.rows = items;
        }
        else {
            // Passing null empties the current list in place, and that list is the one most
            // recently supplied, if any.
            this.rows.clear();
        }

        fireTableDataChanged();
    }

    public int getColumnCount() {
        // Fixed at three, to match the cases in getValueAt and getColumnName.
        return 3;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // An out-of-range rowIndex throws from List.get.
        Object selected = this.rows.get(rowIndex);
        
        // A null entry shows null in every column.
        if(selected != null) {
            switch (columnIndex) {
            case 0:
                return this.rows.get(rowIndex).isEnabled();
            case 1:
                return this.rows.get(rowIndex).name;
            case 2:
                return this.rows.get(rowIndex).path;
            default:
                break;

            }
        }

        return null;
    }


    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Values that are not Boolean are ignored; since only column 0 is editable, a Boolean
        // always sets the enabled flag.
        if(aValue instanceof Boolean) {
            this.rows.get(rowIndex).setEnabled((Boolean)aValue);
            this.fireTableCellUpdated(rowIndex, columnIndex);
        }

    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if(columnIndex == 0) {
            return true;
        }

        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Column 0 holds the Boolean enabled flag, the others the String name and path.
        return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
        case 0:
            // The checkbox column has an empty header.
            return "";
        case 1:
            return "Project";
        case 2:
            return "classpath";
        default:
            return super.getColumnName(column);
        }
    }

}
