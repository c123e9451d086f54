/*
 * Notifications sent to listeners registered through MatrixView.addListener.
 */
package com.miretra.widgets.matrix;

public interface MatrixListener {

  void onDataChanged(MatrixView view);

  void onCellsChanged(MatrixView view);

  void onViewReplaced(MatrixView view);

}
