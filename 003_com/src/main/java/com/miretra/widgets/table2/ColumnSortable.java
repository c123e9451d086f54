/*
 * Lets a table model sort its rows by a model column index.
 */
package com.miretra.widgets.table2;

public interface ColumnSortable {
    public void sortByColumn(int mcol);
}
