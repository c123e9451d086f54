package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;

/**
 * Structure to hold data for transferring in cell transactions.
 *
 */
public class CellTransferData {

  /**
   * Creates the transfer data.
   *
   * @param cells dragged cells
   * @param container diagram from which the drag was initiated
   */
  public CellTransferData(LayeringCell[] cells, Diagram container) {

    // The array is stored as given, not copied.
    this.cells = cells;
    this.container = container;

  }

  /**
   * The dragged cells.
   */
	public final LayeringCell[] cells;

	/**
	 * Diagram from which the cells are being dragged; may be null.
	 */
	public final Diagram container;

}
