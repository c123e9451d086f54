/*
 * Lets the user drag the node that a viewer site currently shows. The constructor registers a
 * move-gesture recognizer on the site's component. On a gesture, createCell turns the site's
 * HiNode into an LSRCell whose pattern comes from the LayerFormatter. The cell is wrapped in a
 * CellTransferable and dragged, and CellTransferable.startDrag and endDrag bracket the drag.
 */
package com.miretra.seaview.browser.windowlets.diagrams.a;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.LayerFormatter;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.LayeringController;
import com.miretra.widgets.layering.dnd.CellTransferable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class EdgeDragGestureListener implements DragGestureListener, DragSourceListener {

  /**
   * Main constructor
   *
   */
  public EdgeDragGestureListener(LayerFormatter spec, LayeringController browser, ViewerSite source) {
    
    this.patternExtractor = spec;
    this.browser = browser;
    this.source = source;
    
    this.dragSource = DragSource.getDefaultDragSource(); 

    dragSource.createDefaultDragGestureRecognizer(source.getComponent(), DnDConstants.ACTION_MOVE, this);

  }

  
  @Override
  public void dragGestureRecognized(DragGestureEvent dge) {

    HiNode node = source.getNode();
    
    // If there is no node, or createCell yields nothing, no drag starts.
    if (node != null) {
      
      LSRCell payload = createCell(node);
      
      if (payload != null) {

        CellTransferable ct = new CellTransferable(payload);

        dge.startDrag(cursorForAction(dge.getDragAction()), ct, this);

        CellTransferable.startDrag(false);
        
      }
        
    }

  }
  
  
  /**
   * Returns null for a null node, or when formatModel gives no pattern (that case is logged).
   * Otherwise it returns a cell on the controller's layering model that carries the node's pattern
   * and the node itself.
   */
  public LSRCell createCell(HiNode node) {
   
    if (node != null) {
      
      String pattern = patternExtractor.formatModel(node);

      if (pattern == null) {
        HeadwayLogger.info("DnD Error: edge viewer could not extract pattern for hinode: " + node.toString());
        
        return null;
      }
      
      LSRCell payload = new LSRCell(browser.getLayeringModel(), null);
      // Any entry under the node's name is removed first; then the pattern is set and the node
      // added as the cell's item.
      payload.removeItem(node.getName(false));
      payload.setPattern(pattern, node);
      payload.addItem(node);
      
      return payload;
      
    } 
    else
      return null;
    
  }
    
  private Cursor cursorForAction(int action) {
    
    // Move drags get the move-drop cursor, all others the copy-drop cursor.
    return (action == DnDConstants.ACTION_MOVE) ? 
      DragSource.DefaultMoveDrop :  
      DragSource.DefaultCopyDrop;
  }
  
  @Override
  public void dragEnter(DragSourceDragEvent dsde) {}
  @Override
  public void dragOver(DragSourceDragEvent dsde) {}
  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {}
  @Override
  public void dragExit(DragSourceEvent dse) {}
  
  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {
    
    // Closes the shared drag state opened in dragGestureRecognized, after the drop ends.
    CellTransferable.endDrag();
  }
  
  private final LayerFormatter patternExtractor;
  private final LayeringController browser;
  
  final ViewerSite source;
  final DragSource dragSource;


}
