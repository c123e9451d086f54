/*
 * Lets the component of a DragSourceProvider start drags of the provider's current item as a
 * LayerTransferable. The constructor installs a gesture recognizer on that component. On a
 * gesture, the item becomes a LayerNode carrying the item's pattern. LayerTransferable's shared
 * state is marked not dropped after the drag starts and reset when it ends.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dnd;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.layering.PatternProvider;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectContext;
import com.miretra.widgets.layering.dnd.LayerTransferable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class EdgeDragSource implements DragGestureListener, DragSourceListener {

  private final PatternProvider patternProvider;
  private final ProjectContext context;

  final DragSourceProvider provider;
  final DragSource dragSource;


  public EdgeDragSource(PatternProvider pp, ProjectContext ctx, DragSourceProvider prvdr) {
    this.patternProvider = pp;
    this.context = ctx;
    provider = prvdr;
    // Gestures on the provider's component are recognised with move as the source action and
    // handled by dragGestureRecognized.
    dragSource = DragSource.getDefaultDragSource();
    // create drag gesture recognizer for the provider's component
    dragSource.createDefaultDragGestureRecognizer(prvdr.getComponent(),
            DnDConstants.ACTION_MOVE, this);
  }


  public void dragGestureRecognized(DragGestureEvent event) {
    Item item = provider.getDragItem();
    // No drag starts when the provider has no item or when no node can be built for it.
    if (item != null) {
      LayerNode node = createNode(item);
      if (node != null) {
        LayerTransferable transferable = new LayerTransferable(node);
        event.startDrag(cursorFor(event.getDragAction()),
                transferable, this);
        LayerTransferable.setDropped(false);
      }
    }
  }


  public LayerNode createNode(Item item) {
    if (item != null) {
      // Without a pattern the item cannot be represented as a node, so the case is logged and null
      // is returned.
      String pattern = patternProvider.getPatternFor(item);
      if (pattern == null) {
        HeadwayLogger.info("DnD Error: edge viewer could not extract pattern for hinode: " + item.toString());
        return null;
      }
      final LayerNode node = new LayerNode(context.getRuntime(), null);
      node.setName(item.getName(false));
      node.addPattern(pattern, item);
      node.setSourceItem(item);
      return node;
    }
    return null;
  }


  private Cursor cursorFor(int dragAction) {
    // A move action gets the move cursor; every other action gets the copy cursor.
    return dragAction == DnDConstants.ACTION_MOVE ?
            DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop;
  }


  public void dragEnter(DragSourceDragEvent dsde) {
  }

  public void dragOver(DragSourceDragEvent dsde) {
  }

  public void dropActionChanged(DragSourceDragEvent dsde) {
  }

  public void dragExit(DragSourceEvent dse) {
  }

  public void dragDropEnd(DragSourceDropEvent dsde) {
    // Clears LayerTransferable's shared state after every drag, whether or not it was dropped.
    LayerTransferable.reset();
  }


}
