package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.LayeringCell;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Adds ability to drag cells from a component. Requires a
 * {@link DragDropHost} to provide dragged items and the component to
 * track events relative to.
 */
public class DragSourceHandler implements DragGestureListener, DragSourceListener {

  /**
   * Adds drag support for a component that provides items to be dragged.
   *
   * @param host provider of dragged objects
   */
  public DragSourceHandler(DragDropHost host) {
    this.host = host;
    // Registers this object as the gesture listener, so constructing it is enough to enable
    // dragging.
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
        host.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE, this);
  }

  protected DragDropHost host;

  // DragGestureListener

  public void dragGestureRecognized(DragGestureEvent event) {

    LayeringCell[] items = host.getDragItems();

    // When there is nothing to drag, the gesture is ignored.
    if (items != null && items.length > 0) {
      // Constructing the transferable replaces the shared static drag data.
      Transferable transferable = new CellTransferable(items);
      Cursor cursor = getCursorForAction(event.getDragAction());

      event.startDrag(cursor, transferable, this);

      // Always marks the drag as move-only, whatever action the gesture requested.
      CellTransferable.startDrag(true);
      host.startDragging();
    }
  }

  private Cursor getCursorForAction(int action) {
    // Any action other than MOVE shows the copy cursor.
    return action == DnDConstants.ACTION_MOVE ? DragSource.DefaultMoveDrop :
      DragSource.DefaultCopyDrop;
  }

  // DragSourceListener

  public void dragEnter(DragSourceDragEvent dsde) {
  }
  public void dragOver(DragSourceDragEvent dsde) {
  }
  public void dragExit(DragSourceEvent dse) {
  }
  public void dropActionChanged(DragSourceDragEvent dsde) {
  }
  public void dragDropEnd(DragSourceDropEvent dsde) {

    // Clears the shared drag state whether the drop succeeded or not.
    CellTransferable.endDrag();
    host.endDragging();
  }

}
