/*
 * Accepts drops of layering cells onto the rows of an ObjectTable listing diagrams, and links the
 * dropped cell into the diagram under the pointer. On drag enter it scans the offered flavors for
 * one whose representation class is CellTransferData. The enter, over and action-change events
 * then accept or reject the drag based on that result. A drop reads the CellTransferData and
 * offers to unlock a locked target. It then runs a LinkOp on the diagram's model, either from the
 * cell's container or from a copied LSRCell.
 */
package com.miretra.seaview.browser.windowlets.diagrams.a;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.ModelNode;
import com.miretra.foundation.layering.actions.LinkOp;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.widgets.layering.dnd.CellTransferData;
import com.miretra.widgets.table.ObjectTable;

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

public class DiagramDropListener implements DropTargetListener {
	
	protected ObjectTable tree;
	protected DropTarget dropTarget;
	protected boolean flavorSupported;
	/**
	 * Set by findFlavor on drag enter and read in drop; flavorSupported records whether a match
	 * was found.
	 */
	protected DataFlavor flavor;
	protected final BrowserController browser;
	
	public DiagramDropListener(ObjectTable tree, BrowserController browser) {
	
		this.tree = tree;
		this.browser = browser;
		
		// Registers the table as a move-only drop target served by this listener; the true
		// argument makes it active at once.
		dropTarget = new DropTarget(tree, DnDConstants.ACTION_MOVE, this, true);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		
		findFlavor(dtde);
		acceptIfSupported(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		// A 1x1 rectangle at the pointer makes the table scroll just enough to reveal the hovered
		// row while dragging.
		Rectangle target = new Rectangle(dtde.getLocation().x, dtde.getLocation().y, 1, 1);

		tree.scrollRectToVisible(target);
		
    acceptIfSupported(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
    acceptIfSupported(dtde);
	}
	
  
	@Override
	public void drop(DropTargetDropEvent dtde) 
	{    
	  
    // Only copy or move drops go further; any other action is rejected at the end.
    if ((dtde.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0)
    {
      dtde.acceptDrop(dtde.getDropAction());
      
      Transferable trans = dtde.getTransferable();
      
      try {
     
        Object obj = trans.getTransferData(flavor);
        if (obj instanceof CellTransferData) {
          
          CellTransferData transData = (CellTransferData) obj;
          
          // Uses the same row arithmetic as the drag source: pointer y divided by the uniform row
          // height.
          int index = dtde.getLocation().y / tree.getRowHeight();
          
          Object o = tree.getObjectAt(index);
       
          if(o instanceof Diagram) 
          {
            
            // Only the first transferred cell is used.
            LayeringCell lc  = transData.cells[0]; 
            Diagram      d   = (Diagram) o;
            
            // A locked diagram prompts the user. The second isLocked check then decides the
            // outcome, so choosing Cancel leaves the diagram locked and only logs.
            if (d.isLocked())
              confirmUnlock(d);
            
            if(!d.isLocked())
            {         
              if(lc!=null && transData.container!=null)
              {
              
            	   // If the dropped diagram is not itself then add
                
                if (transData.container != d)
                { 
                  LinkOp linkOp = new LinkOp(lc, d, transData.container);
                  if (linkOp != null && linkOp.canLink())
                    d.getModel().execute(linkOp);
                }
                
                else
                {
                	HeadwayLogger.info("Cannot drop a diagram onto itself");
                }
                
              }
              else if (lc!=null) 
              {
            	  
            	// Without a container, the item is copied into a fresh LSRCell on the browser's
            	// layering model. LinkOp receives that copy, not the dropped cell.
            	LSRCell cell = new LSRCell(browser.getLayeringManager2().getLayeringModel(), null);
              cell.copyFrom((LayeringItem) lc);
              
              ModelNode node = null; 

              // Link through the item's sub-grid when it has one
              if (lc.hasSubGrid()) 
              {
                node = lc.getSubGrid();
              }
                
              // The third argument is the item's sub-grid, or null when it has none.
              LinkOp linkOp = new LinkOp(cell, d, node);
                
              if (linkOp != null && linkOp.canLink())
              {
            	  d.getModel().execute(linkOp);
              }
              
              
              }
            }
            else
            {
            	HeadwayLogger.info("Cannot drop on to a locked diagram");
            }
          }          
        }
        // Success is reported even when the row holds no diagram or nothing was linked. Only an
        // exception reports failure.
        dtde.dropComplete(true);
      } 
      
      catch (Exception e) 
      {
        // An exception from reading the data or linking is logged, the drop is marked failed and
        // the message is shown in an error dialog over the table.
        HeadwayLogger.logStackTrace(e);
        dtde.dropComplete(false);
        JOptionPane.showMessageDialog(tree, e.getMessage(), "Copy Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    
    else 
    {
      dtde.rejectDrop();
    }
  }
	
	
	private boolean confirmUnlock(Diagram diagram) 
  {
    String msg = "The diagram is locked for structural changes.\n" +
      "If you want to make structural changes (change the parent of items), \n" +
      "unlock the diagram under diagram properties, or click \"unlock\" below.";
    
    // Option 0 is "Unlock" and option 1 is "Cancel". Closing the dialog returns a value other than
    // 0, which keeps the lock.
    int choice = JOptionPane.showOptionDialog(tree,
      msg, "Diagram locked", 
      JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE,          
      null,                       // icon
      new String[] {"Unlock", "Cancel"},
      "default"
    );
  
    // ...Unlock
    if (choice == 0) { 
      diagram.setLocked(false);
      return true;
    }
      
    else
      return false;
    
  }
	
	/**
	 * When the source supports copy or move but the user's drop action is neither, the drag is
	 * accepted as COPY. The return value tells whether the drag was accepted.
	 */
	protected boolean acceptIfSupported(DropTargetDragEvent dtde) 
  {
    int dropAct = dtde.getDropAction();
    int sourceAct = dtde.getSourceActions();
    boolean ret = false;
    if (flavorSupported && (sourceAct & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
      if ((dropAct & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
        ret = true;
      } else {
        dtde.acceptDrag(dropAct);
        ret = true;
      }
    } else {
      dtde.rejectDrag();
    }
    return ret;
  }  
	
	protected void findFlavor(DropTargetDragEvent dtde) 
  {
    // Reset on each scan so a result from an earlier drag does not carry over; the first
    // CellTransferData-compatible flavor is kept.
    flavorSupported = false;
    DataFlavor[] flavors = dtde.getCurrentDataFlavors();
    for (int i = 0; i < flavors.length; i++) 
    {
      Class c = flavors[i].getRepresentationClass();
      if (CellTransferData.class.isAssignableFrom(c)) 
      {
        flavor = flavors[i];
        flavorSupported = true;
        return;
      }
    }
  }

}
