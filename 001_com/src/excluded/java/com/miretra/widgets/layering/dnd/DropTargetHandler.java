/*
 * Accepts drops of layering cells or diagrams onto the handler's component and passes the
 * transferred object to the handler. On dragEnter it picks the first offered flavour whose class
 * is a CellDataPayload, Cell or Diagram and records whether one matched. dragEnter, dragOver and
 * dropActionChanged then accept or reject the drag from that record. drop reads the data in the
 * chosen flavour, calls handler.onDrop, reports success or failure, and always clears
 * CellDataTransferable's shared drag state.
 */
package com.miretra.widgets.layering.dnd;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.logging.HeadwayLogger;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.SwingUtilities;

public class DropTargetHandler implements DropTargetListener
{

   protected DragDropHandler handler;
   protected DropTarget      dropTarget;
   /**
    * Set by findFlavor on dragEnter and read by each later acceptDrag call during the drag.
    */
   protected boolean         acceptable;
   /**
    * Flavour chosen by findFlavor; drop reads the transfer data in it.
    */
   protected DataFlavor      flavor;

   public DropTargetHandler(DragDropHandler handler) {
      
      // store the gesture handler
      this.handler = handler;

      // create a dropTarget instance that specifies allowable incoming actions
      this.dropTarget = 
         new DropTarget(handler.getComponent(), DnDConstants.ACTION_COPY_OR_MOVE , this, true );
   }

   // implements DropTargetListener::dragEnter
   public void dragEnter( final DropTargetDragEvent dTDE ) {
      // findFlavor must run first because acceptDrag decides from the acceptable flag it sets.
      findFlavor(dTDE);
      acceptDrag( dTDE );
   }
   
   // implements DropTargetListener::dragExit
   public void dragExit( final DropTargetEvent dTE ) {
      handler.onDragExit(dTE);
   }

   // implements DropTargetListener::dragOver
   public void dragOver( final DropTargetDragEvent dTDE ) {
      acceptDrag( dTDE );
      handler.onDragOver(dTDE);
   }

   // implements DropTargetListener::dropActionChanged
   public void dropActionChanged( final DropTargetDragEvent dTDE ) {
      acceptDrag( dTDE );
   }
      
   // implements DropTargetListener::drop
   public void drop(final DropTargetDropEvent dTDE) {

      try {
         if( (dTDE.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE ) !=0 ) {
            
            // The drop is accepted with the user's action before the transferable is read, as AWT
            // drag and drop expects.
            dTDE.acceptDrop( dTDE.getDropAction() );
            
            Transferable t = dTDE.getTransferable();

            // get the data
            try {
               Object data = t.getTransferData(flavor);

               handler.onDrop(dTDE, data);
               dTDE.dropComplete(true);
            }
            catch (Exception e)
            {
               HeadwayLogger.logStackTrace(e);
               dTDE.dropComplete(false);
               // The dialog is queued on the event thread, so this callback returns before the
               // modal dialog opens.
               SwingUtilities.invokeLater(new DropErrorDialog(this,e));
            }
         }
         else {
            dTDE.rejectDrop();
         }
      }
      finally {
         // Runs after accepted, rejected and failed drops alike, resetting the shared payload and
         // dragging flag.
         CellDataTransferable.endDrag();
      }
   }

   protected boolean acceptDrag(DropTargetDragEvent dTDE) {

      int dropAction = dTDE.getDropAction();
      int sourceActions = dTDE.getSourceActions();

      boolean accepted = false;

      if(acceptable && (sourceActions & DnDConstants.ACTION_COPY_OR_MOVE ) != 0 ) {
            // The source allows copy or move, but the current action is neither (for example a
            // link action), so the drag is accepted as a copy instead.
            if( ( dropAction & DnDConstants.ACTION_COPY_OR_MOVE ) == 0 ) {
               dTDE.acceptDrag( DnDConstants.ACTION_COPY);
               accepted = true;
            }
            else {
               dTDE.acceptDrag( dropAction );
               accepted = true;
            }
      }
      else {
         dTDE.rejectDrag();
      }
      return accepted;
   }
   
   protected void findFlavor(DropTargetDragEvent dTDE) {
	   acceptable = false;
	   DataFlavor[] flavors = dTDE.getCurrentDataFlavors();
	   // The first matching flavour wins; if none matches, acceptable stays false and every drag
	   // callback rejects.
	   for (int i=0; i<flavors.length; i++) {
			Class cls = flavors[i].getRepresentationClass();
			if(CellDataPayload.class.isAssignableFrom(cls)) {
				flavor = flavors[i];
				acceptable = true;
				break;
			}
			else if(Cell.class.isAssignableFrom(cls)) {
				flavor = flavors[i];
				acceptable = true;
				break;
			}
			else if(Diagram.class.isAssignableFrom(cls)) {
				flavor = flavors[i];
				acceptable = true;
				break;
			}
		}
   }
   
}
