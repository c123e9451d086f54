package com.miretra.util;

/**
 * An object shown as a table row: its values, one a column, and the names of those columns.
 */
public interface ColumnDescriptor {

  Object[] getValues();

  /**
   * Names the column whose value sits at the same index in getValues.
   */
  String getName(int column);
}
