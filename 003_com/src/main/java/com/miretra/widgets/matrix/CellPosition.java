package com.miretra.widgets.matrix;

/**
* a two dimensional coordinate for referring to a cell in a matrix - also
* referred to as a cell position within the model
*/
public class CellPosition {

  /**
   * With negative coordinates, isWithin is false for every model.
   */
  public static final CellPosition NONE = new CellPosition(-1, -1);

  public final int row;
  public final int column;

  public CellPosition(int row, int col) {
    this.row = row;
    this.column = col;
  }

  public CellPosition copy() {
    return offset(0, 0);
  }

  /**
   * creates a new CellPosition instance with the specified offset
   */
  public CellPosition offset(int x, int y) {
    // x shifts the row and y shifts the column.
    return new CellPosition(x + row, y + column);
  }

  public CellPosition transpose() {
    return new CellPosition(column, row);
  }

  /**
   * Both coordinates must be in 0..count-1, so a model with no rows or no columns rejects every
   * position.
   */
  public boolean isWithin(MatrixModel2 model) {
    return row >= 0 && row < model.getRowCount() && column >= 0 && column < model.getColumnCount();
  }

  /**
   * Equal when row and column match.
   */
  public boolean equals(Object other) {

    if (other != null && other instanceof CellPosition) {
      CellPosition test = (CellPosition) other;
      return row == test.row && column == test.column;
    }

    return false;

  }


  public String toString() {
    return new StringBuffer("{MatrixCell: row=").append(row).append(" col=").append(column).append("}").toString();
  }

}
