package com.miretra.widgets.matrix;

public interface MatrixModel2 {

  int getRowCount();

  int getColumnCount();

  Object getRowHeader(int row);

  Object getColumnHeader(int column);

  Object getValueAt(int row, int column);

  String getLabelAt(int row, int column);

  int getSpanCount();

  /**
   * Callers index spans from 0 to getSpanCount() - 1.
   */
  CellSpan getSpan(int n);

  boolean isSpanned();

}
