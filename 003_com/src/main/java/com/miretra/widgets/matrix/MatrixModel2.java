/*
 * Read-only matrix contract: row and column counts and labels, per-cell values and text, and
 * indexed level spans.
 */
package com.miretra.widgets.matrix;

public interface MatrixModel2 {

  int getRowCount();

  int getColumnCount();

  Object getRowLabel(int row);

  Object getColumnLabel(int column);

  Object getCellValue(int row, int column);

  String getCellText(int row, int column);

  int getLevelCount();

  /**
   * Callers index spans from 0 to getLevelCount() - 1.
   */
  CellSpan getItem(int n);

  boolean isSquare();

}
