package com.miretra.widgets.table;

/**
 * Implemented by table models that can reorder their rows when a header is clicked.
 */
public interface Sortable {

    /**
     * Sorts rows in the table model by the specified column. This will have little or no
     * effect on columns that are not supported for sorting.
     * 
     * @param columnNo The column number to sort by, numbered from zero.
     */
    public void sortBy(int columnNo);
}
