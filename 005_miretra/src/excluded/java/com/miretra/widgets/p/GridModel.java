/*
 * Supplies a fixed-size matrix whose contents are made up from positions: each cell reads
 * "row.column" with 1-based numbers, and each header is a numbered label. Sizes are checked once
 * in the constructor and never change. The header wording depends on whether the grid is square.
 * The model has no header rows and no row objects. A main method shows a 10×10 instance in a
 * window.
 */
package com.miretra.widgets.p;

import com.miretra.widgets.SwingUtil;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class GridModel implements MatrixModel {

  final int rows, columns;

  public GridModel(int requestedRows, int requestedColumns) {
    // Both sizes must be at least 1, so a zero or negative count throws before any field is set.
    if (requestedRows < 1 || requestedColumns < 1) {
      throw new IllegalArgumentException();
    }
    this.rows = requestedRows;
    this.columns = requestedColumns;
  }
  public int getRowCount() {
    return rows;
  }

  public int getColumnCount() {
    return columns;
  }

  public Object getRowHeader(int row) {
    return headerLabel(row, true);
  }

  public Object getColumnHeader(int column) {
    return headerLabel(column, false);
  }

  /**
   * The index may be a row or a column; wantRow only picks the word. For example, index 0 of a
   * 10×10 grid gives "Item 1", while column index 2 of a 3×5 grid gives "Column 3".
   */
  private Object headerLabel(int row, boolean wantRow) {
    StringBuffer sb = new StringBuffer();

    if (rows == columns) {
      sb.append("Item ");
    }
    else {
      if (wantRow) {
        sb.append("Row ");
      }
      else {
        sb.append("Column ");
      }
    }

    sb.append(row + 1);

    return sb.toString();
  }
  public boolean isRectangular() {
    return rows != columns;
  }

  public String getCellText(int row, int column) {
    // Indices are shifted to 1-based, so row 0 and column 2 give "1.3".
    return new StringBuffer().append(row + 1).append('.').append(column + 1).toString();
  }

  public Object getCellValue(int row, int column) {
    return getCellText(row, column);
  }

  public int getHeaderRows() {
    return 0;
  }

  /**
   * The model has no row objects, so any index throws.
   */
  public MatrixRow getRow(int row) {
    throw new IndexOutOfBoundsException();
  }

  public static void main(String[] args) {
    JFrame f = new JFrame();
    f.setSize(800, 600);
    SwingUtil.centerOnScreen(f);
    SwingUtil.useDefaultLookAndFeel();
    f.setTitle("Matrix Widget Test Application");
    f.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    Matrix matrix = new Matrix(new GridModel(10, 10), 48);

    f.getContentPane().add(new MatrixPane(matrix));

    f.setVisible(true);
  }

  
}
