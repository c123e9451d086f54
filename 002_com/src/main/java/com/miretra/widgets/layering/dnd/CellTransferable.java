package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Transferable for dragged layering cells. Honours only {@link #cellFlavor}.
 */
public class CellTransferable implements Transferable {

  /**
   * The only flavor offered; its representation class is CellTransferData.
   */
  public static final DataFlavor cellFlavor = new DataFlavor(CellTransferData.class, "TransferableCellData");

  /**
   * Data of the drag in progress, shared by all instances; each new
   * instance replaces it.
   */
  static CellTransferData dragData;

  /**
   * Data of this instance.
   */
  private final CellTransferData transferData;

  public CellTransferable(LayeringCell cell) {
    this(new LayeringCell[] { cell }, null);
  }

  public CellTransferable(LayeringCell[] cells) {
    this(cells, null);
  }

  public CellTransferable(LayeringCell cell, Diagram container) {
    this(new LayeringCell[] { cell }, container);
  }

  public CellTransferable(LayeringCell[] cells, Diagram container) {
    
    // The static drag data holds the latest instance's cells; each instance transfers its own.
    transferData = new CellTransferData(cells, container);
    dragData = transferData;
  }

  private static final DataFlavor[] supportedFlavors = {
    cellFlavor
  };

  /**
   * Returns the flavors available for transfer.
   *
   * @return supported flavors
   */
  public DataFlavor[] getTransferDataFlavors() {
    return supportedFlavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int i = 0; i < supportedFlavors.length; i++)
      if (flavor.equals(supportedFlavors[i]))
        return true;

    return false;
  }

  public String toString() {

    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < transferData.cells.length; i++) {
      if (i > 0)
        buffer.append(",");
      buffer.append(transferData.cells[i].toString());
    }

    return buffer.toString();
  }

  public Object getTransferData(DataFlavor flavor) {
    if (!isDataFlavorSupported(flavor))
      return null;

    if (flavor.equals(cellFlavor))
      return transferData;
    else
      // not a suitable flavour
      return null;
  }

  // Handling drag state

  private static boolean dragging = false;
  private static boolean moveOnly = false;

  /**
   * Should be called when a drag operation starts.
   *
   * @param b value reported by {@link #isMoveOnly()}
   */
  public static void startDrag(boolean b) {
    dragging = true;
    moveOnly = b;
  }

  /**
   * Call when the drag ends; clears the drag data and the dragging state.
   */
  public static void endDrag() {
    // moveOnly is left unchanged here; only startDrag resets it.
    dragData = null;
    dragging = false;
  }

  public static boolean isDragging() {
    return dragging;
  }

  public static boolean isMoveOnly() {
    return moveOnly;
  }

}
