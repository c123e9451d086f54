/*
 * Accepts drops of pattern drag data on a list and turns a drop on a grid row into a DropCommand
 * run through that grid's command stack. dragEnter first records, through captureFlavor, the first
 * offered flavor whose representation class is PatternDragData. The drag callbacks then accept or
 * refuse through updateDragAction, and drop reads the data with that recorded flavor.
 */
package com.miretra.seaview.browser.windowlets.diagrams.dragdrop;

import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.NodeRef;
import com.miretra.foundation.layering.commands.DropCommand;
import com.miretra.foundation.layering.runtime.Pattern;
import com.miretra.seaview.browser.BrowserContext;
import com.miretra.widgets.layering.dnd.PatternDragData;
import com.miretra.widgets.table2.SelectableList;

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
    protected SelectableList tree;
    
    protected DropTarget dropTarget;
    protected boolean dragAllowed;
    protected DataFlavor flavor;
    protected final BrowserContext context;
    
    public DiagramDropTarget(SelectableList tree, BrowserContext context) {
        super();
        
        this.tree = tree;
        this.context = context;
        // Registering makes the tree send its drag events to this listener; move is the default
        // action and the target starts active.
        this.dropTarget = new DropTarget(tree, DnDConstants.ACTION_MOVE, this, true);
    }

    
	public void dragEnter(DropTargetDragEvent dtde) {
		this.captureFlavor(dtde);
		this.updateDragAction(dtde);
	}

	public void dragExit(DropTargetEvent dte) {
		//no op
	}

	public void dragOver(DropTargetDragEvent dtde) {
		//ensure that the target under the mouse is visible
		Rectangle r = new Rectangle(dtde.getLocation().x, dtde.getLocation().y, 1, 1);		
		tree.scrollRectToVisible(r);
		this.updateDragAction(dtde);
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		this.updateDragAction(dtde);
	}

	public void drop(DropTargetDropEvent dtde) {
		// Only copy or move is handled; an action with neither bit, such as link alone, is
		// rejected in the else branch.
		if ((dtde.getDropAction() & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0) {
			// The user has set an action
			dtde.acceptDrop(dtde.getDropAction());
			Transferable transferable = dtde.getTransferable();

			try {
				Object data = transferable.getTransferData(flavor);
				if (data instanceof PatternDragData) {
					PatternDragData dragData = (PatternDragData) data;

					// Rows are taken to share one height: a drop at y = 47 with rows 20 high lands
					// on row 2.
					int selRow = dtde.getLocation().y / tree.getRowHeight();
					Object o = tree.getObjectAt(selRow);
 					if (o instanceof Grid)  {
						Grid target = (Grid) o;						
						 //pattern and origin are both set
						if (dragData.pattern != null && dragData.origin != null) {
							//if the source and destination nodes do not match (e.g. can't drop node on self)
							if (dragData.origin != target) {
								// A pattern with an origin becomes a command from that origin to
								// the target grid; the check above compares origin and target by
								// reference, not by equals.
								DropCommand m = new DropCommand(
									dragData.pattern,
									target, 
									dragData.origin
									);
								//if the changecommand is not valid, it won't be executed
								if (m != null && m.isValid()) {
									target.getCommandStack().execute(m);
								}
							} else {// cannot drop a diagram onto itself
								System.err.println("Cannot drop a diagram onto itself");
							}
						}  //end if      
                        //just a pattern, no origin
						else if (dragData.pattern != null) {
							// A pattern without an origin is copied into a new Pattern of the
							// view's layering model. Its node reference takes the origin's place,
							// or null when it has none.
							Pattern pat = new Pattern(context.getView().getLayeringModel(), null);
							pat.copyFrom(dragData.pattern);
							NodeRef eaNode = null;
							if (dragData.pattern.hasNodeRef()) {
								eaNode = dragData.pattern.getNodeRef();
							}
							DropCommand m = new DropCommand(
								pat,
								target,
                                eaNode
								);
							//if the changecommand is not valid, it won't be executed
							if (m != null && m.isValid()) {
								target.getCommandStack().execute(m);
							}
						}
					} //end if
				} //end if
				// Success is reported whenever nothing threw, including drops on non-grid rows and
				// commands that were not valid.
				dtde.dropComplete(true);

			}  catch (Exception e) {
				e.printStackTrace();
				// A failure while reading the data or running a command marks the drop failed and
				// shows the exception message over the list.
				dtde.dropComplete(false);
				JOptionPane.showMessageDialog(tree, e.getMessage(), "Copy Error", JOptionPane.ERROR_MESSAGE);
			}
		} else { // User didn't set an action
			dtde.rejectDrop();
		}
	}

	/**
	 * Returns true only when the drag is accepted. Acceptance needs pattern data and a source
	 * offering copy or move; a current action with neither bit is accepted as copy, and any other
	 * is accepted unchanged.
	 */
	protected boolean updateDragAction(DropTargetDragEvent dtde) {
		int src = dtde.getDropAction();
		int usr = dtde.getSourceActions();
		boolean response = false;
		if (dragAllowed && (usr & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) != 0) {
			if ((src & (DnDConstants.ACTION_COPY | DnDConstants.ACTION_MOVE)) == 0) {
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
				response = true;
			} else {
				dtde.acceptDrag(src);
				response = true;
			}
		} else {
			dtde.rejectDrag();
		}
		return response;
	}

	protected void captureFlavor(DropTargetDragEvent dtde) {
		// Reset first so that a drag without pattern data is refused; the old flavor stays in its
		// field until a matching one replaces it.
		dragAllowed = false;
		DataFlavor currentFlavors[] = dtde.getCurrentDataFlavors();
		for (int i = 0; i < currentFlavors.length; i++) {
			Class clz = currentFlavors[i].getRepresentationClass();
			if (PatternDragData.class.isAssignableFrom(clz)) {
				flavor = currentFlavors[i];
				dragAllowed = true;
				break;
			}
		}
	}		
	
}
