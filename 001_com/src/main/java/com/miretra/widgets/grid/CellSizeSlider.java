package com.miretra.widgets.grid;

import com.miretra.widgets.matrix.MatrixListener;
import com.miretra.widgets.matrix.MatrixView;

import java.awt.Dimension;

import javax.swing.JSlider;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider for changing the cell size of the matrix.
 */
public class CellSizeSlider extends JSlider implements MatrixListener, ChangeListener {

  /**
   * The largest cell size the slider offers.
   */
  public static final int MAX_CELL_SIZE = 40;

  final MatrixView grid;

  public CellSizeSlider(MatrixView grid) {

    // Range 1..40. A larger cell size shows as 40.
    super(1, MAX_CELL_SIZE, Math.min(MAX_CELL_SIZE, grid.getCellSize()));

    this.grid = grid;

    // With minor ticks 1 apart, snapping keeps the value on whole numbers.
    setSnapToTicks(true);
    setMajorTickSpacing(4);
    setMinorTickSpacing(1);

    setPreferredSize(new Dimension(108, this.getPreferredSize().height));

    ToolTipManager.sharedInstance().registerComponent(this);

    // Added after the initial value is set, so building the slider leaves the grid's cell size
    // alone.
    addChangeListener(this);
    grid.addListener(this);

  }

  @Override
  public String getToolTipText() {
    return "Current size: " + this.getValue();
  }

  /**
   * Slider moves and cell size changes update each other; the loop stops once the value no
   * longer changes.
   */
  public void stateChanged(ChangeEvent e) {
    // Without this check the slider and grid would keep updating each other.
    if (grid.getCellSize() != getValue()) {
      grid.setCellSize(getValue());
    }
  }

  public void onViewReplaced(MatrixView view) {
    // JSlider clamps the value to 1..40. If that differs from grid's cell size, stateChanged sets
    // grid to it.
    setValue(view.getCellSize());
  }

  public void onDataChanged(MatrixView view) {
  }

  public void onCellsChanged(MatrixView view) {
  }

}
