package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.logging.HeadwayLogger;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JOptionPane;

/**
 * Handles drop support for diagram-related transferable data. Must be
 * supplied a {@link DragDropHost} aware of the details of the data involved.
 */
public class DropTargetHandler implements DropTargetListener {

  protected DragDropHost handler;
  protected DropTarget dropTarget;

  /**
   * Must supply the drag-drop host, which includes providing the drop
   * component.
   *
   * @param handler provider of components and callbacks
   */
  public DropTargetHandler(DragDropHost handler) {
    this.handler = handler;
    // The last argument makes the target active; only MOVE is declared as acceptable by default.
    dropTarget = new DropTarget(handler.getComponent(), DnDConstants.ACTION_MOVE, this, true);
  }

  public void dragEnter(DropTargetDragEvent e) {
    // Chooses the flavor once, on entry; dragOver and drop reuse it.
    findDataFlavor(e);
    acceptDrag(e);
  }

  public void dragExit(DropTargetEvent e) {
    handler.handleDragExit(e);
  }

  public void dragOver(DropTargetDragEvent e) {
    acceptDrag(e);
    handler.handleDragOver(e);
  }

  public void dropActionChanged(DropTargetDragEvent e) {
    acceptDrag(e);
  }

  public void drop(DropTargetDropEvent e) {

    try {
      // Drops that are neither copy nor move are rejected.
      if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
        e.acceptDrop(e.getDropAction());

        Transferable t = e.getTransferable();
        try {
          // Uses the flavor found on dragEnter; the handler receives whichever representation that
          // flavor carries.
          Object data = t.getTransferData(dataFlavor);
          handler.handleDrop(e, data);
          e.dropComplete(true);
        } catch(Exception ex) {
          HeadwayLogger.logStackTrace(ex);
          e.dropComplete(false);
          JOptionPane.showMessageDialog(handler.getComponent(), ex.getMessage() != null ? ex.getMessage() : "Unable to drop the selected item.", "Drop ...", JOptionPane.INFORMATION_MESSAGE);

        }

      } else {
        e.rejectDrop();
      }
    } finally {
      // Clears the shared drag data even when the drop is rejected or throws.
      CellTransferable.endDrag();
    }

  }

  protected boolean acceptable;
  protected DataFlavor dataFlavor;

  /**
   * Based on what's being dragged can determine whether or not to accept
   * it over the component.
   */
  protected boolean acceptDrag(DropTargetDragEvent e) {

    int da = e.getDropAction();
    int sa = e.getSourceActions();
    boolean accepted = false;

    // The drag is rejected unless a usable flavor was found and the source offers copy or move.
    if (acceptable && (sa & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {

      // When the requested action is neither copy nor move, the drag is accepted as a copy.
      if ((da & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
        // fall back to copy
        e.acceptDrag(DnDConstants.ACTION_COPY);
        accepted = true;
      } else {
        // operate same as requested
        e.acceptDrag(da);
        accepted = true;
      }
    } else {
      e.rejectDrag();
    }

    return accepted;
  }

  protected void findDataFlavor(DropTargetDragEvent dte) {

    // Reset on every entry, so a drag carrying none of the three kinds of data is rejected.
    acceptable = false;

    // use the first flavor carrying cell data, a cell or a diagram

    DataFlavor[] flavors = dte.getCurrentDataFlavors();
    // The first flavor, in source order, that carries cell transfer data, a single cell or a
    // diagram is used.
    for (int i = 0; i < flavors.length; i++) {
      Class representationClass = flavors[i].getRepresentationClass();

      // obtain cell data
      if (CellTransferData.class.isAssignableFrom(representationClass)) {
        dataFlavor = flavors[i];
        acceptable = true;
        return;

        // obtain single cell
      } else if (LayeringCell.class.isAssignableFrom(representationClass)) {
        dataFlavor = flavors[i];
        acceptable = true;
        return;

      } else if (Diagram.class.isAssignableFrom(representationClass)) {
        dataFlavor = flavors[i];
        acceptable = true;
        return;
      }

    }
  }

}
