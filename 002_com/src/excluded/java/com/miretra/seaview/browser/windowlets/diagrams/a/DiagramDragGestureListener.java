/*
 * Makes the rows of an ObjectTable listing diagrams into drag sources. The constructor registers
 * this object with the default drag source as a move-gesture recognizer on the table. On a
 * gesture, the row under the pointer is mapped to a RuntimeLayering and packaged into a
 * CellTransferable with a fresh LSRCell. It is then dragged with this object as the source
 * listener. CellTransferable.startDrag and endDrag bracket each drag.
 */
package com.miretra.seaview.browser.windowlets.diagrams.a;

import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.table.ObjectTable;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class DiagramDragGestureListener implements DragGestureListener, DragSourceListener 
{

  /**
   * Main constructor
   */
  public DiagramDragGestureListener(ObjectTable tree, BrowserController browser) 
  {
    this.tree = tree;
    this.browser = browser;
    
    DragSource dragSource = DragSource.getDefaultDragSource(); 
    
    dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, this);
    
  }
  
  @Override
  public void dragGestureRecognized(DragGestureEvent dge) 
  {
    
    // The row comes from the pointer's pixel offset and assumes every row has the same height.
    // With 20-pixel rows, a press at y=65 gives 65/20 = row 3.
    int row = dge.getDragOrigin().y / tree.getRowHeight();
    
    RuntimeLayering  cell = (RuntimeLayering)tree.getObjectAt(row);
    
    if(cell!=null){
            
        // The payload is built on the browser's layering model with a null second argument. The
        // dragged diagram's name is removed from it before prepare is called.
        LSRCell payload = new LSRCell(browser.getLayeringManager2().getLayeringModel(), null);
        
        payload.removeItem(cell.getName());
        payload.prepare();
    
        CellTransferable ct = new CellTransferable(payload, cell);
   
        dge.startDrag(cursorForAction(dge.getDragAction()), ct, this);
    
        CellTransferable.startDrag(false);
    }
  }
  
  private Cursor cursorForAction(int action) {
    
    // Move drags show the move-drop cursor; any other action shows the copy-drop cursor.
    return (action == DnDConstants.ACTION_MOVE) ? 
      DragSource.DefaultMoveDrop :  
      DragSource.DefaultCopyDrop;
  }
  
  @Override
  public void dragEnter(DragSourceDragEvent dsde) {}
  @Override
  public void dragOver(DragSourceDragEvent dsde) {}
  @Override
  public void dragExit(DragSourceEvent dse) {}
  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {}
  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {
    // Ends the shared drag state that startDrag opened in dragGestureRecognized, once the drop has
    // finished.
    CellTransferable.endDrag();
  }
  
  protected final BrowserController browser;
  
  private ObjectTable tree = null;
  
}
