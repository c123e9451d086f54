package com.miretra.widgets.table2;

import com.miretra.util.NodeFilter;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Describes a column in a row with multiple object types.
 */
public abstract class ColumnSpec implements NodeFilter.KeyExtractor {
    
    private String name = null;
    
    private Class columnClass = null;
    
    // For fixed columns this is also maxWidth and minWidth
    private int width = 100;

    private int maxWidth = -1;

    private int minWidth = -1;
        
    private TableCellRenderer renderer = null;
    
    private String tooltip = null;
    
    private boolean editable;
    
    /**
     * Sorter for this column.
     */
    private NodeFilter sorter = new NodeFilter(this);
    
    public abstract Object getValue(Object rowValue);

    /**
     * Get the String representation of the cell.
     */
    public String getText(Object rowValue) {
        Object value = getValue(rowValue);
        
        return value != null ? value.toString() : null;
    }
        
    protected void configureColumn(TableColumn tColumn) {
        tColumn.setCellRenderer(renderer);
        tColumn.setPreferredWidth(getWidth());
        
        if(getMaxWidth() >= 0) {
            tColumn.setMaxWidth(getMaxWidth());
        }
        
        if(getMinWidth() >= 0) {
            tColumn.setMinWidth(getMinWidth());
        }
    }
    
    /**
     * The sort key that the column's {@link NodeFilter} extracts.
     */
    public Comparable extract(Object rowValue) {
        return getSortKey(rowValue);
    }

    /**
     * Returns a value to use in sorting: the value itself if it is a
     * Comparable, the first element of an array value if that is a
     * Comparable, otherwise the String from rowValue.toString.
     */
    public Comparable getSortKey(Object rowValue) {
        Object value = getValue(rowValue);
        
        // Handle null value
        
        if (value == null) {
            return null;
        }        
        
        // Handle Comparable values
        
        if(value instanceof Comparable) {
            return (Comparable)value;
        } 
        
        // Handle array whose first value is Comparable:
        // { Comparable, render-object, ... }        
        
        if(value instanceof Object[] && ((Object[])value)[0] instanceof Comparable) {
            return (Comparable)((Object[])value)[0];            
        }

        // Finally, default to String representation of the row value
        
        return rowValue.toString();
    }

    public TableCellRenderer getRenderer() {
        return renderer;
    }    

    public Class getColumnClass() {
        return columnClass;
    }
        
    public String getName() {
        return name;
    }
    
    public int getWidth() {
        return width;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public String getTooltip() {
        return tooltip;
    }
    
    public NodeFilter getSorter() {
        return sorter;
    }

    public void setRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
    }
    
    public void setColumnClass(Class columnClass) {
        this.columnClass = columnClass;
    }
 
    public void setName(String name) {
        this.name = name;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }
    
    /**
     * Set the fixed width column - same as setWidth, setMaxWidth and setMinWidth.
     */
    public void setFixedWidth(int width) {
        this.width = width;
        this.maxWidth = width;
        this.minWidth = width;
    }
    
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }
    
    public void setSorter(NodeFilter sorter) {
        this.sorter = sorter;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }    
}
