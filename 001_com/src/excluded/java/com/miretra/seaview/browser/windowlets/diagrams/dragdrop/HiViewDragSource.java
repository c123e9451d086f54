package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.PatternRenderer;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.seaview.browser.LayeringManager;
import com.miretra.widgets.layering.dnd.CellDataTransferable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Starts drags of the host's selected node, turned into a runtime node for the given layering.
 */
public class HiViewDragSource implements DragGestureListener, DragSourceListener {

  private final PatternRenderer layering;
  private final LayeringManager context;
  final DragSourceHost host;
  final DragSource dragSource;

  /**
   * Construct a new DnD data source
   * 
   * @param layering
   *                The layering the dragged nodes are created for
   * @param context
   *                Supplies the runtime adapter
   * @param host
   *                Provides the drag source component and the selected node
   */
  public HiViewDragSource(PatternRenderer layering, LayeringManager context, DragSourceHost host) {
    this.layering = layering;
    this.context = context;
    this.host = host;

    // Set drag source and gesture listener
    dragSource = DragSource.getDefaultDragSource();

    // The recognizer is bound to the host's component and recognizes only move gestures.
    dragSource.createDefaultDragGestureRecognizer(host.getComponent(),
        DnDConstants.ACTION_MOVE,
        this);
  }

  /**
   * @param dge
   *                DragGestureEvent
   * @see java.awt.dnd.DragGestureListener#dragGestureRecognized(java.awt.dnd.DragGestureEvent)
   */
  @Override
  public void dragGestureRecognized(DragGestureEvent dge) {
    // Nothing is dragged when the host has no selection or the adapter makes no node for it.
    HiViewNode node = host.getSelectedNode();
    if (node != null) {
      RuntimeNode rnode = context.getRuntimeAdapter().createRuntimeNode(node, layering);
      if (rnode != null) {
        // Get operation
        int action = dge.getDragAction();
        // Get selection's cursor
        Cursor cursor = cursorFor(action);
        // Unlike the diagram table's drag source, no source diagram is passed, only the node.
        CellDataTransferable trans = new CellDataTransferable(rnode);
        dge.startDrag(cursor, trans, this);
        // Paired with endDrag in dragDropEnd.
        CellDataTransferable.beginDrag(false);
      }
    }
  }

  /**
   * Get the drag 'finish cursor' for a drop action
   * 
   * @param operation
   *                The drag action
   * @return Cursor suitable for the drop
   */
  private Cursor cursorFor(int operation) {
    // Copy is the fallback cursor for every action other than move.
    Cursor cursor = null;
    switch (operation) {
    case (DnDConstants.ACTION_COPY): {
      cursor = DragSource.DefaultCopyDrop;
      break;
    }

    case (DnDConstants.ACTION_MOVE): {
      cursor = DragSource.DefaultMoveDrop;
      break;
    }
    default: {
      cursor = DragSource.DefaultCopyDrop;
    }
    }
    return cursor;
  }

  // *** Drag source listener implementation
  /**
   * As the hotspot enters a platform dependent drop site. This method is
   * invoked when the "logical" cursor's hotspot enters a platform
   * dependent drop site that can processDrag a Drag using the current
   * DataFlavor (s)
   * 
   * @see java.awt.dnd.DragSourceListener#dragEnter(DragSourceDragEvent)
   */
  @Override
  public void dragEnter(DragSourceDragEvent e) {
    // No action
  }

  /**
   * as the hotspot moves over a platform dependent drop site. This method is
   * invoked when the "logical" cursor's hotspot moves over a platform
   * dependent drop site that can processDrag a Drag using the current
   * DataFlavor.
   * 
   * @see java.awt.dnd.DragSourceListener#dragOver(DragSourceDragEvent)
   */
  @Override
  public void dragOver(DragSourceDragEvent e) {
    // No action
  }

  /**
   * as the hotspot exits a platform dependent drop site. This method is
   * invoked when the "logical" cursor's hotspot no longer intersects with a
   * platform dependent drop site that can processDrag a Drag using the
   * current DataFlavor
   * 
   * @see java.awt.dnd.DragSourceListener#dragExit(DragSourceEvent)
   */
  @Override
  public void dragExit(DragSourceEvent e) {
    // No action
  }

  /**
   * change during the drag operation. This method is invoked when the user
   * changes the selected drop action.
   * 
   * @see java.awt.dnd.DragSourceListener#dropActionChanged(DragSourceDragEvent)
   */
  @Override
  public void dropActionChanged(DragSourceDragEvent e) {
    // No action
  }

  /**
   * after determining the drop action. This method is invoked after the drop
   * target's DropTargetListener.drop(DropTargetDropEvent) (or
   * DnDConstants.ACTION_NONE if the target rejected the drop), so that the
   * drag source may make any appropriate cleanup.
   * 
   * @see java.awt.dnd.DragSourceListener#dragDropEnd(DragSourceDropEvent)
   */
  @Override
  public void dragDropEnd(DragSourceDropEvent e) {
    // Runs once the drag ends, whether the drop was accepted or rejected, closing what beginDrag
    // opened.
    CellDataTransferable.endDrag();
  }
}
