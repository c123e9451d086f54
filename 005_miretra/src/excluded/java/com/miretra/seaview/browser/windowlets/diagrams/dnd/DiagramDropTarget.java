/*
 * Makes an ObjectTable accept drops of LayerTransferData, applying each drop to the Container2 in
 * the row under the pointer. dragEnter picks a supported data flavour, and the drag callbacks
 * accept or reject the gesture based on it. drop then reads the data with that flavour and runs a
 * LayerOperation on the target's command stack. The operation either moves a cell between
 * containers or wraps a loose cell in a new LayerNode.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.operations.LayerOperation;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.layering.dnd.LayerTransferData;
import com.miretra.widgets.table.ObjectTable;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JOptionPane;

public class DiagramDropTarget implements DropTargetListener {

  protected ObjectTable table;
  protected DropTarget dropTarget;

  /**
   * Set by detectFlavor on each dragEnter; flavor keeps the matching DataFlavor, which drop uses
   * to read the data.
   */
  protected boolean canAccept;
  protected DataFlavor flavor;

  protected final ProjectBrowser browser;


  public DiagramDropTarget(ObjectTable eTable, ProjectBrowser browser) {
    table = eTable;
    this.browser = browser;
    // Registering the DropTarget on the table routes its drag events to this listener, with move
    // as the only default action.
    dropTarget = new DropTarget(table, DnDConstants.ACTION_MOVE, this, true);
  }


  public void dragEnter(DropTargetDragEvent event) {
    detectFlavor(event);
    updateDropAction(event);
  }

  public void dragExit(DropTargetEvent event) {
  }

  public void dragOver(DropTargetDragEvent event) {
    Point p = event.getLocation();
    // Scrolling a 1x1 rectangle at the pointer into view makes the table scroll while a drag moves
    // near its visible edge.
    Rectangle r = new Rectangle(p.x, p.y, 1, 1);
    table.scrollRectToVisible(r);
    updateDropAction(event);
  }

  public void dropActionChanged(DropTargetDragEvent event) {
    updateDropAction(event);
  }

  public void drop(DropTargetDropEvent event) {
    if ((event.getDropAction() & (DnDConstants.ACTION_COPY_OR_MOVE)) != 0) {
      // The drop is accepted before its transfer data is read.
      event.acceptDrop(event.getDropAction());

      Transferable t = event.getTransferable();
      try {
        Object data = t.getTransferData(flavor);
        if (data instanceof LayerTransferData) {
          LayerTransferData xferResolverAndNode = ((LayerTransferData) data);
          //move item into container or table
          //locate target container object underneath drop coordinates
          int targetTableRow = event.getLocation().y / table.getRowHeight();
          // The row comes from the y coordinate divided by the row height, so y=45 with 16-pixel
          // rows gives row 2. A drop on a row that is not a Container2 changes nothing but still
          // completes as successful.
          Object tableRowObject = table.getRowObject(targetTableRow);
          if (tableRowObject instanceof Container2) {
            final Cell xferCell = xferResolverAndNode.cells[0];
            Container2 targetCell = (Container2) tableRowObject;
            if (xferCell != null &&
                    xferResolverAndNode.sourceContainer != null) {
              // With a source container the cell is moved from it to the target, unless source and
              // target are the same object, in which case only a message is printed.
              if (xferResolverAndNode.sourceContainer != targetCell) {
                LayerOperation op = new LayerOperation(xferCell, targetCell, xferResolverAndNode.sourceContainer);
                //check for a valid operation
                if (op != null && op.isValid()) {
                  // The operation runs through the target's command stack, and only when it
                  // reports itself valid.
                  targetCell.getCommandStack().execute(op);
                }
              } else {
                System.err.println("Cannot drop a diagram onto itself");
              }
            } else if (xferCell != null) {

              // Without a source container the cell is wrapped in a fresh LayerNode on the project
              // runtime, and the operation carries the cell's grid if it has one.
              LayerNode node = new LayerNode(browser.getProjectContext().getRuntime(), null);
              node.addCell(xferCell);
              Grid grid = null;
              if (xferCell.hasGrid()) {
                grid = xferCell.getGrid();
              }
              LayerOperation op = new LayerOperation(node, targetCell, grid);
              //check for a valid operation
              if (op != null && op.isValid()) {
                targetCell.getCommandStack().execute(op);
              }
            }
          }
        }
        event.dropComplete(true);
        return;
      }
      catch (Exception e) {
        // Any failure while reading or applying the drop marks it as unsuccessful and shows the
        // exception message.
        HeadwayLogger.logStackTrace(e);
        event.dropComplete(false);

        JOptionPane.showMessageDialog(table, e.getMessage(), "Copy Error", JOptionPane.ERROR_MESSAGE);

        return;
      }
    } else {
      event.rejectDrop();
    }
  }

  /**
   * Returns true when the drag is accepted. For example, if the source offers copy and move but
   * the user's action is link, the drag is accepted as copy. With no supported flavour, or a
   * source offering neither copy nor move, the drag is rejected.
   */
  protected boolean updateDropAction(DropTargetDragEvent de) {
    int dropActionDiagnostic = de.getDropAction();
    int sourceActionDiagnostic = de.getSourceActions();
    boolean formalDecision = false;

    if (!canAccept || (sourceActionDiagnostic & DnDConstants.ACTION_COPY_OR_MOVE) == DnDConstants.ACTION_NONE) {
      de.rejectDrag();
    } else if ((dropActionDiagnostic & DnDConstants.ACTION_COPY_OR_MOVE) == DnDConstants.ACTION_NONE) {
      de.acceptDrag(DnDConstants.ACTION_COPY);
      formalDecision = true;
    } else {
      de.acceptDrag(dropActionDiagnostic);
      formalDecision = true;
    }

    return formalDecision;
  }

  protected void detectFlavor(DropTargetDragEvent de) {
    canAccept = false;
    DataFlavor[] flavors = de.getCurrentDataFlavors();
    // discover if the flavor is one we support
    for (int i = 0; i < flavors.length; i++) {
      // The first flavour whose representation class is LayerTransferData or a subclass wins; if
      // none match, canAccept stays false and every drag callback rejects.
      Class rep = flavors[i].getRepresentationClass();
      if (LayerTransferData.class.isAssignableFrom(rep)) {
        flavor = flavors[i];
        canAccept = true;
        break;
      }
    }
  } // end detectFlavor

}
