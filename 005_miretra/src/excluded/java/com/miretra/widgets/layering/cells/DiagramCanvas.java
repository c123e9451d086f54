/*
 * Piccolo canvas that shows one grid-based diagram model and keeps a SelectionManager for the
 * selection and sizing of its cell nodes. Keyboard shortcuts and drag-and-drop become layer
 * actions that run on the diagram's model. After an action, handleOperation reloads or refreshes
 * the view, restores or sets the selection through applyOperation and may pan to the affected
 * item. The shown model lives in diagramState.layering, which getDiagram and getRuntimeSetting
 * read and setDiagram rebuilds nodes from. setController must be called before any reload, and
 * initListeners installs the drag, drop and key handling that the constructor does not.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Grid2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.foundation.layering.operations.AppendTextOp;
import com.miretra.foundation.layering.operations.BaseCellOp;
import com.miretra.foundation.layering.operations.ClearSelectionOp;
import com.miretra.foundation.layering.operations.DeleteOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.FindCellOp;
import com.miretra.foundation.layering.operations.LinkOp;
import com.miretra.foundation.layering.operations.ModelCleanupOp;
import com.miretra.foundation.layering.operations.NamedOp;
import com.miretra.foundation.layering.operations.RefreshLayerOp;
import com.miretra.foundation.layering.operations.RenameCellOp;
import com.miretra.foundation.layering.operations.RenameCellOp2;
import com.miretra.foundation.layering.operations.RenameOp;
import com.miretra.foundation.layering.operations.SelectionOp;
import com.miretra.foundation.layering.operations.WrapCellsOp;
import com.miretra.foundation.layering.runtime.LayerResolver;
import com.miretra.foundation.views.ItemTree;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.SwingThreads;
import com.miretra.widgets.Updatable;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.dnd.DragHost;
import com.miretra.widgets.layering.dnd.LayeringDragSource;
import com.miretra.widgets.layering.dnd.LayeringDropTarget;
import com.miretra.widgets.layering.dnd.LayeringTransferable;
import com.miretra.widgets.layering.dnd.TransferPayload;
import com.miretra.widgets.selection.SelectionHandler;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

public class DiagramCanvas extends PCanvas implements ILWModelListener, ILWStateListener, DragHost {
	
	
	/** The current shared controller for this diagram */
	private DiagramPanel controller = null;
	
	
	/** The shared rendering preferences/options */
	LayeringOptions diagramUIFactory;

	/*>>>
	*** Selection model managing selection and sizing state
	 */
	public SelectionManager model;
	
	
	/*>>>
	 ** Root node added to the layer when a diagram is set
	 **/
	public LinkNode rootNode;

	/*>>>
	*** The top of the grid hierarchy shared by many of the other cell nodes
	 */
	public GridColumn diagramState;
	
	
	/*>>>
	*** Mouse handler for the diagram interaction
	 */
	public LayerMouseHandler interactionHandler;

	
	
	/**
	 * Cleared by clearPickState and dispose.
	 */
	public ItemTree pickedItem = null;
	

	public boolean centered = false;
	public boolean renderEnabled = true;
	
	
	/*>>>
	*** Animation milliseconds for panning
	 */
	public static int panAnimationMillis = 500;
	public static int defaultAnimationMillis = 500;
	
	public boolean selectionLocked = false;
	
	
	/**
	 * Emptied at the start of every setDiagram.
	 */
	final CellRendererPane rendererPane = new CellRendererPane();
	
	

	public DiagramCanvas(Grid2 container, LayerActionDispatcher ll, SelectionHandler selectionListener, LayeringOptions actionHandler, boolean undo, Updatable diagramHost) {
		
		// selection manager handling selection and sizing state
		this.model = new SelectionManager(this, ll);
		// The canvas listens to its own selection model, so layout changes resize it and highlight
		// or selection events repaint it.
		this.model.addSelectionListener(this);
		
		this.setDiagramUIFactory(actionHandler);

		// pan and zoom would wipe out the other actions
		this.removeInputEventListener(this.getPanEventHandler());
		this.removeInputEventListener(this.getZoomEventHandler());

		// Overridable hook called from the constructor, so a subclass override runs before the
		// subclass's own fields are initialised.
		this.interactionHandler = createInteractionHandler(selectionListener, diagramHost);
		
		this.addInputEventListener(this.interactionHandler);
		
		// The extra selection mouse handling is installed only when a selection listener is
		// supplied.
		if (selectionListener != null) {
			SelectionMouseHandler eh = new SelectionMouseHandler(selectionListener);
			eh.install(this);
		}
		
		
		// lowest render quality while animating
		this.setAnimatingRenderQuality( 0 );

		// background painted in view
		this.setBackground(Color.WHITE);
		
		// Built after the model and the UI factory are set, because the root node created next
		// needs both; the root node is not added to the layer until setDiagram.
		this.diagramState = new GridColumn(this, container, getLayer(), undo);
		
		// the root node added to the layer by setDiagram
		this.rootNode = new LinkNode(this.diagramUIFactory, this.getModel());
		
	}	
	
	
	protected LayerMouseHandler createInteractionHandler(SelectionHandler selectionListener, Updatable diagramHost) {
		return new LayerMouseHandler(this.model, selectionListener, diagramHost);
	}
	
	
	/**
	 * Each listener object is only constructed here, with this canvas passed to it.
	 */
	public final void initListeners() {
		
		// Create the drag source listener
		new LayeringDragSource(this);

		// Create a drop target listener on this canvas
		new LayeringDropTarget(this);

		// Keyboard actions
		this.registerKeyboardActions();			
		
	}
	
	
	

	public final void suspendUpdates() {
		this.renderEnabled = false;
	}
	

	
	/**
	 * CURRENT_PICK_PATH is a static Piccolo field, so clearing it affects the pick path seen by
	 * every canvas, not just this one.
	 */
	public void clearPickState() {
		PPickPath.CURRENT_PICK_PATH = null;
		this.pickedItem = null;
	}

	
	/*>>>
	*** Setup keyboard actions
	 */
	protected void registerKeyboardActions() {

		// Ctrl-Z for undo
		this.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The undo key runs a ModelCleanupOp on the diagram model, and only while the
				// diagram reports canUndo.
				if (getDiagram().canUndo()) {
					ModelCleanupOp op = new ModelCleanupOp(getDiagram());
					getDiagram().getModel3().execute(op);
				}
			}
		}, 
				KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
				JComponent.WHEN_FOCUSED);

		// Ctrl-Y for redo
		this.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The redo key runs a RefreshLayerOp, and only while the diagram reports canRedo.
				if (getDiagram().canRedo()) {
					RefreshLayerOp op = new RefreshLayerOp(getDiagram());
					getDiagram().getModel3().execute(op);
				}
			}
		}, 
				KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), 
				JComponent.WHEN_FOCUSED);

		// Del for the remove operation
		this.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The delete operation is built from the filtered selection and executed only when
				// it reports canDelete.
				DeleteOp op = new DeleteOp(getSelectedItems2());
				if (op != null && op.canDelete()) {
					getDiagram().getModel3().execute(op);
				}
			}
		},
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_MASK - KeyEvent.CTRL_MASK),
				JComponent.WHEN_FOCUSED);


		// Insert for find
		this.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				FindCellOp op = new FindCellOp(getDiagram());
				getDiagram().getModel3().execute(op);
			}
		},
				KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0),
				JComponent.WHEN_FOCUSED);

	}
	
	
	

	/*>>>
	*** Reset everything to the current state of the diagram
	 */
	public final void refreshDiagram(boolean recalculateSize) {
		// The flag is passed as reloadDiagram's preserveCurrentSelection argument, and autoFit is
		// always false here.
		this.reloadDiagram(recalculateSize, false);
	}
	
	
	/*>>>
	*** Resets the model objects to the state of the data cached in the top of the hierarchical model
	 */
	public final void reloadDiagram(boolean preserveCurrentSelection, boolean autoFit) {
		
		// items to leave selected after the reload
		List selection = preserveCurrentSelection ? this.getSelectedItems2() : null;
		
		// current model to show, or null if there isn't any
		Grid2 curModel = this.diagramState != null ? this.diagramState.layering : null;
		
		// The model is captured before setDiagram rebuilds the nodes, and the selection list
		// before that, since the old selection nodes do not survive the rebuild.
		setDiagram(curModel, autoFit);
		
		// With a null list, when selection was not preserved, selectList does nothing.
		this.selectList(selection, false);
		this.scheduleRepaint();
		
	}
	
	
	
	/*>>>
	*** Invalidates and repaints camera and canvas later on the event thread
	 */
	final public void scheduleRepaint() {
		// Deferred to the event thread so the camera and canvas are invalidated after the current
		// work has updated the node tree.
		SwingUtilities.invokeLater(new Runnable() { 
			public void run() {
				DiagramCanvas.this.getCamera().invalidateFullBounds();
				DiagramCanvas.this.getCamera().invalidateLayout();
				DiagramCanvas.this.getCamera().invalidatePaint();
				DiagramCanvas.this.getCamera().repaint();
				
				DiagramCanvas.this.invalidate();
				DiagramCanvas.this.repaint();
			}
		});
	}
	
	
	
	/*>>>
	*** Prepare the canvas for a new diagram model
	 */
	final public void setDiagram(Grid2 newCopy, boolean fitView) {

		// beginUpdate and endUpdate bracket the rebuild on the controller's tracker, so the
		// controller must already be set.
		this.controller.updateTracker.beginUpdate();
		
		
		this.rendererPane.removeAll();
		
		
		// Fixed at true, so the root node is added to the layer on every call and rebuild is
		// always told this is a first build.
		boolean firstTime = true;

		// A first diagram always fits the view; otherwise rebuild reuses existing nodes and its
		// result, or the fitView argument, decides whether to fit.
		if (this.diagramState == null) {
			this.diagramState = new GridColumn(this, newCopy, getLayer(), firstTime);
			this.fitView(false);
			
		} else {
			// scan and reuse what's possible 
			if (this.diagramState.rebuild(this, newCopy, getLayer(), firstTime) || fitView)
				this.fitView(false);			

		}
		
		
		if (firstTime)
			getLayer().addChild(rootNode);
		
		// Sizes the canvas to the diagram's preferred size, grown to fill the parent.
		this.setSize(this.getPreferredSize());

		
        this.controller.updateTracker.endUpdate();
		
	}

	

	
	/*>>>
	*** Setup the initial scale and offset
	 */
	public void fitView(boolean anim) {

		// The camera is invalidated before panning so the bounds it reads are current.
		this.getCamera().invalidateFullBounds();
		this.getCamera().invalidateLayout();
		this.getCamera().invalidatePaint();

		// With animation the camera pans to the layer's full bounds; the duration is 0, so it
		// jumps there at once.
		if (anim)
			this.getCamera().animateViewToPanToBounds(
					this.getLayer().getGlobalFullBounds(),
					0); 
		else {
			// Without animation the view is moved to a fixed 10x10 rectangle at the origin, which
			// shows the top-left corner of the diagram.
			Rectangle2D r = new Rectangle2D.Double();
			r.setFrame(0, 0, 10, 10);
			this.getCamera().animateViewToPanToBounds(r, 0); 
		
		}

		// The scale is reset to 1.0 after either pan, so the view always ends unzoomed.
		this.getCamera().setViewScale(1.0);
	}
	
	

	
	/**
	 * Drops every reference and clears the selected-node map; methods that use the model or
	 * controller cannot run after this.
	 */
	public void dispose() {
		
		this.controller = null;
		this.diagramUIFactory = null;
		this.interactionHandler = null;
		
		this.model.selected.clear();
		this.model = null;
		
		this.diagramState = null;
		
		this.rootNode = null;
		
		this.pickedItem = null;
		
	}
	

	
	/**
     * Get the diagram ui factory.
     *
     * @return LayeringOptions
    */
    public final LayeringOptions getDiagramUIFactory() {
    	return this.diagramUIFactory;
    }


	
	/**
     * Set the diagram UI factory; it must not be null.
     */
    public final void setDiagramUIFactory(LayeringOptions newDiagramUIFactory) {
    	
    	// A null factory is rejected with IllegalArgumentException, so the constructor fails when
    	// given no options.
    	if (newDiagramUIFactory == null)
    		throw new IllegalArgumentException("Diagram UI factory cannot be null!");
    	
    	this.diagramUIFactory = newDiagramUIFactory;
	
    }
	
	
	
	@Override
	public Dimension getPreferredSize() {
		// Each dimension is the larger of the diagram's and the parent's: a 300x800 diagram in a
		// 500x600 parent gives 500x800.
		Dimension d = diagramState.getPreferredSize();
		
		// expand to view when outgrown
		if (this.getParent() != null) {
			Dimension d2 = this.getParent().getSize();
			if (d2.width > d.width)
				d.width = d2.width;
			if (d2.height > d.height)
				d.height = d2.height;
		}
		
		return d;
	}
	

	/**
	 * Null when there is no grid state or its model is not a Container2.
	 */
	public Container2 getDiagram() {
		return this.diagramState != null && this.diagramState.layering instanceof Container2 ? 
				(Container2) this.diagramState.layering : null;
	}
	
	
	/**
	 * Returns the leaf count only when the model is a LayerResolver; otherwise 0.
	 */
	public final int getRuntimeSetting() {
		return this.diagramState != null && this.diagramState.layering instanceof LayerResolver ? 
				((LayerResolver) this.diagramState.layering).countLeaves() : 0;
	}
	
	
	
	public SelectionManager getModel() {
		return model;
	}


	/**
	 * Listeners are registered on the selection model, not on the canvas.
	 */
	public void addModelListener(ILWModelListener l) {
		this.model.addSelectionListener(l);
	}
	
	public void removeModelListener(ILWModelListener l) {
		this.model.removeSelectionListener(l);
	}


	
	public void setController(DiagramPanel controller) {
		this.controller = controller;
	}

	
	public DiagramPanel getController() {
		return this.controller;
	}
	
	
	
	public void waitForActivities2() {
		this.getRoot().waitForActivities();
	}
	
	

	/**
	 * Reloads or refreshes the diagram after an operation, then restores the
	 * selection and scrolls to the affected item.
	 **/
	public void handleOperation(LayerAction op) {

		// Every exception, including a failed thread assertion, is logged and swallowed, so a
		// failed refresh never reaches the caller.
		try {
			
			// this should only run in the proper thread
			SwingThreads.assertThread(true);
			
			// store the original selection
			List selection = this.model.getMarkedObjects();
			
			boolean reload = false;
			
			// A full reload happens only when the action targets the diagram shown here and can
			// apply; pending actions also refit the view, and other actions just re-mark the
			// current selection.
			if (op.getModel() == this.diagramState.layering && op.canApply()) {
				this.reloadDiagram(false, op.isPending());
				
				reload = true;
				
			} else {
				this.refreshSelection();
			}

			this.revalidate();
			this.repaint();
			
			// Runs after revalidate so the selection is set on the nodes that exist after any
			// reload.
			Component2 scrollTarget = this.applyOperation(op, selection);

			// The view snaps to the target only after a full reload.
			boolean snap = reload;
			
			this.scrollToItem(snap, scrollTarget);
			
		} catch (Exception ex) {
			HeadwayLogger.logStackTrace(ex);
		}
		
	}

	
	
	public void scrollToItem(boolean snapTo, Component2 itemToReveal) {
		
		AbstractCellNode selNode = null;
		
		// No node is looked up unless snapping is requested and there is an item.
		if (snapTo && itemToReveal != null) {
			
			selNode = (AbstractCellNode) this.model.getItem(itemToReveal);
			
		}
			
		
		if (selNode != null && selNode.bounds != null) {
			// Pans only when the node lies fully outside the visible view bounds, over
			// panAnimationMillis, which is 500 by default.
			if (!getCamera().getViewBounds().intersects(selNode.bounds)) {
				getCamera().animateViewToPanToBounds(selNode.bounds, panAnimationMillis);
			}
			
		}
		
	}
	
	
	
	/*>>>
	*** After an operation, select the affected item or restore the original selection
	*** depending on the kind of operation; returns the item to scroll to.
	 */
	protected Component2 applyOperation(LayerAction op, List selection) {
		
		// The action's parent is both the default item to select and the default scroll target.
		Component2 target = op.getParent();
		
			
		
		// Branches are tested in order and only the first match runs, so an action matching
		// several conditions takes the earliest branch.
		if (op instanceof DeleteOp) {

			// Passes a null array with clearExisting set after a delete.
			this.selectItem(null, true, true, true);
			
		} else if (op instanceof FindCellOp) {
			
			if (target != null) {
				this.selectItem(target, true, true, true);
			}
			
			this.grabFocus();

		} else if (op instanceof LinkOp) {

			if (target != null) {
				this.selectItem(target, true, true, true);
			} else {
				// With no parent, the first previously marked Cell becomes the scroll target and
				// the old selection is restored with scrolling.
				if (selection != null && selection.get(0) instanceof Cell) {
					target = (Cell)selection.get(0);
				}
				
				// old selection
				this.selectList(selection, true);
			}
			
			this.grabFocus();
			
		} else if (op instanceof BaseCellOp && ((BaseCellOp) op).getDependency() != null) {
			
			// Dependency actions keep whatever selection the reload left and only take focus back.
			this.grabFocus();

			
		} else if (op instanceof RenameOp && ((RenameOp) op).unit != null) {
			
			// Each rename branch selects the target without showing it and without clearing other
			// selected items.
			this.selectItem(target, true, false, false);
	
			this.grabFocus();

			
		} else if (op instanceof RenameCellOp && ((RenameCellOp) op).cell != null) {
			
			this.selectItem(target, true, false, false);
	
			this.grabFocus();

			
		} else if (op instanceof RenameCellOp2 && ((RenameCellOp2) op).cell != null) {
			
			this.selectItem(target, true, false, false);
	
			this.grabFocus();

			
		} else if (op instanceof WrapCellsOp && ((WrapCellsOp) op).getWrapperCell() != null) {
			
			// Wrapping selects the target and clears other selections, without showing it.
			this.selectItem(target, true, false, true);
	
			this.grabFocus();

			
		} else if (selection != null
				&& (op instanceof AppendTextOp
						|| op instanceof SelectionOp
						|| op instanceof ClearSelectionOp
						|| op instanceof ExpandCollapseOp
						|| op instanceof NamedOp)
			) {

			// old selection
			this.selectList(selection, true);

			// re-focus for subsequent keyboard commands
			this.grabFocus();

		}
		
		// Actions matching no branch leave the selection untouched and still return their parent.
		return target;
		
	}
	



	/*>>>
	*** Select the following objects, mostly for restoring the selection after a globally visible change
	 */
	protected void selectList(List selection, boolean scrollToVisible) {
		if (selection != null) {
			Component2[] arr = new Component2[selection.size()];
			selection.toArray(arr);
			
			// Others are cleared when scrolling, or when not all items are already selected;
			// restoring [a, b] while both are selected and no scroll is asked for keeps the other
			// selections.
			boolean boolClearOthers = scrollToVisible || !this.model.isAllSelected(arr);
			
			
			this.model.setSelectedObjects(arr, true, true, boolClearOthers);
		}
	}
	

	
	public void selectItem(Component2 orphan, boolean add, boolean show, boolean clearExisting) {
		if (orphan != null) {
			// A null item becomes a null array, which is passed on with the same flags.
			this.model.setSelectedObjects(new Component2[] { orphan }, add, show, clearExisting);
		} else {
			this.model.setSelectedObjects((Component2[]) null, add, show, clearExisting);
		}
	}
	

	
    public void selectItems(Component2[] orphaned, boolean add, boolean show, boolean clearExisting) {
        
		// An empty array is treated the same as null.
		if (orphaned != null && orphaned.length > 0) {
			
			this.model.setSelectedObjects(orphaned, add, show, clearExisting);
			
		} else {
			// no selection to show
			this.model.setSelectedObjects((Component2[]) null, add, show, clearExisting);
			
		}
        
    }
	

	
    public List getSelectedItems2() {
        return this.model.getSelectedObjectsFiltered();
    }
	
	
    public List getSelectedNodes() {
        return this.model.getSelectedObjects();
    }
	
	
    public void refreshHit(JComponent node) {}
	

	public void selectedDiagramChanged(JComponent node, List activeNodes, List selectedNodes) {}




	/**
	 * Layout changes only resize the canvas to its new preferred size.
	 */
	public void selectedDiagramLayoutChanged(List elements, List rows) {
		this.setSize(this.getPreferredSize());
	}
	
	
	
	
	public void diagramItemHighlighted(Object item) {
		this.repaintFor("itemHighlighted");
	}
	public void diagramItemSelected(JComponent node, List selected) {
		this.repaintFor("itemSelected");
	}
	public void diagramItemDoubleClicked(JComponent node, List anchors, Object cell, boolean isFirstSelection) {}

	

	
	
	private void repaintFor(String msg) {
		super.repaint();
	}


	
	/**
	 * Hit testing is done by the selection model, not by Piccolo picking.
	 */
	public AbstractCellNode getItemAt(int x, int y) {
		return this.model.selectAt(x, y);
	}
	
	
	
	public JComponent getComponent() {
		return this;
	}
	
	

	/**
	 *	clears the drag highlight when the drag leaves the canvas
	 **/
	public void onDragExit(DropTargetEvent dte) {
    	// Selecting a null node removes the drag highlight once the drag leaves.
    	this.model.selectSingle((AbstractCellNode) null);
	}

	
	
	/**
	 *	Keeps the visual selection caught up to where the mouse is while dragging
	 **/
	public void onDragOver(DropTargetDragEvent dtde) {
        // Moves the highlight to the node under the drag point on each drag-over event.
        this.interactionHandler.selectAtPoint(dtde.getLocation());
	}
	

	/**
	 *	deals with fitting cells in a diagram
	 **/
	public void onDrop(DropTargetDropEvent dtde, Object data) throws Exception {

		// A dropped Container2 is only logged; nothing is linked.
		if (data instanceof Container2) {

			Container2 u = (Container2) data;
			
			HeadwayLogger.info("Dropped " + u.getName() + " on " + this.getDiagram().getName());

		} else if (data instanceof Cell) {
			this.dropItems(dtde.getLocation(), new Cell[] { (Cell) data }, null, false);
			
		} else if (data instanceof Cell[]) {
			this.dropItems(dtde.getLocation(), (Cell[]) data, null, false);
			
		} else if (data instanceof TransferPayload) {
    		
			// A payload whose owner is this very diagram throws, which aborts the drop.
			TransferPayload pair = (TransferPayload) data;
    		
    		// do not drop the diagram on itself
    		if (pair.owner != null && pair.owner == this.getDiagram())
    			throw new RuntimeException("Cannot drop a diagram onto itself");
    		
    		Cell[] selection = pair.nodes;
    		this.dropItems(dtde.getLocation(), selection, pair.owner, false);
			
		}
				
	}

    
	
	protected boolean dropItems(Point dropPoint, Cell[] dragElements, Container2 dragOwner, boolean snapshot) throws Exception {
		
		// Only the first dragged cell is linked, whichever way the target is found.
		Cell dropElement = dragElements[0];
		
		// The drop point is hit-tested against cell, between-row and gap nodes.
		AbstractCellNode targetNode = model.selectAt(dropPoint.x, dropPoint.y);
		
		if (targetNode != null) {
		
			LinkOp op = null;

			// link op anchors on the node it hits
			if (targetNode instanceof CellNode) {
				
				// On a cell the dragged cell is linked to that cell's element, on a row boundary
				// between the rows above and below, and on a gap between the cells on either side.
				CellNode cen = (CellNode) targetNode;
				op = new LinkOp(dropElement, cen.element, dragOwner);
				
			} else if (targetNode instanceof BetweenRowsNode) { 
				
				BetweenRowsNode bwn = (BetweenRowsNode) targetNode;
				op = new LinkOp(dropElement, bwn.aboveRow, bwn.belowRow, dragOwner);
			
			} else if (targetNode instanceof GapNode) { 
				
				GapNode grn = (GapNode) targetNode;
				op = new LinkOp(dropElement, grn.upperElement, grn.lowerElement, dragOwner);
				
			}
			
			// A hit on another node type leaves op null and the drop does nothing.
			if (op != null && op.canLink()) {
		
				// Detaching from the source is allowed only for drags that started in this
				// application.
				op.setAllowDetach(LayeringTransferable.isLocalDrag());
				
				((Container2) this.diagramState.layering).getModel3().execute(op);
				
			}
			
		} else {
		
			// A drop on empty space links the cell into the diagram itself and submits the action
			// instead of executing it.
			LinkOp op = new LinkOp(dropElement, (Container2) this.diagramState.layering, dragOwner);
		
			if (op != null && op.canLink()) {
		
				op.setAllowDetach(LayeringTransferable.isLocalDrag());
				
				((Container2) this.diagramState.layering).getModel3().submit(op);
			}
			
		}
				
		// Returns true whether or not a link was made.
		return true;
		
	}



	
	/**
	 * The canvas is marked as interacting for the whole drag.
	 */
	public void dragStarted() {
		this.setInteracting(true);
	}

	
	
	public void dragEnded() {
		this.setInteracting(false);
	}
	
	
	
	public void editCell(AbstractCellNode cell) {}





	/**
	 * The object must be an AbstractCellNode, or the cast throws ClassCastException.
	 */
	public void renameCell(Object cell) {
		this.editCell( (AbstractCellNode) cell);
	}







	class TipPopup {
		Popup popup;

		/**
		 * Shows a one-off tooltip popup at a point in the component's coordinates.
		 */
		TipPopup(JComponent comp, String tipText, Point p) {
			comp.setToolTipText(tipText);
			
			JToolTip tt = comp.createToolTip();
			tt.setTipText(tipText);
			
			// The passed point is changed in place to screen coordinates.
			SwingUtilities.convertPointToScreen(p, comp);
			// Placed 5 pixels left of and 17 pixels above the point.
			this.popup = PopupFactory.getSharedInstance().getPopup(comp, tt, p.x - 5, p.y - 17);
			this.popup.show();
			
			// The hide is queued on the event thread and sleeps 250 ms there first, so the tip
			// stays up about a quarter second.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					hideTip();
				}
			});
			
		}

		public void hideTip() {
			try {
				Thread.sleep(250);
			} catch (Exception ex) {			}
			
			this.popup.hide();
		}
	}
	
	
	
	@Override
	public String getToolTipText(MouseEvent event) {
		

		Point p = event.getPoint();		
		// Points outside the selection model's view get no tooltip.
		boolean withinView = this.model.getView().contains(p.x, p.y);
		
		if (!withinView) {
			return null;
		}
		
		AbstractCellNode cn = this.getItemAt(p.x, p.y);
		if (cn != null) {
			return this.tooltipText(cn);
		} else  {
			return null;
		}
		
	}
	
	
	protected String tooltipText(AbstractCellNode cn) {
		// Nodes whose model object is a Link, and label nodes, get their text with angle brackets
		// escaped and an html prefix so Swing renders it as HTML: a<b becomes <html>a&lt;b.
		if (cn.getModelObject() != null && cn.getModelObject() instanceof Link) {
			String s = cn.toString();
			
			s = s.replace("<", "&lt;");
			s = s.replace(">", "&gt;");
			
			return "<html>" + s; 
		}
		else if (cn instanceof LabelNode) {
			
			String s = cn.toString();
			
			s = s.replace("<", "&lt;");
			s = s.replace(">", "&gt;");
			
			return "<html>" + s; 
		}
		else return null;		
		
	}

	
	
	
	/**
	 * Marks every node in the selected map active again, then revalidates and repaints.
	 */
	public void refreshSelection() {
		Collection sc = this.model.selected.values();
		Iterator it = sc.iterator();
		AbstractCellNode node = null;
		while (it.hasNext()) {
			node = (AbstractCellNode) it.next();
			node.setActive(true);
		}
		
		revalidate();
		repaint();
	}


	public Cell[] getSelectedItems() {
		List col = this.model.collectSelected(true, true);
		
		// An array is returned only when exactly one node is selected and it is a CellNode;
		// otherwise null.
		if (col != null && col.size() == 1 && col.get(0) instanceof CellNode) {
			CellNode cen = (CellNode) col.get(0);
			return new Cell[] { cen.getItem() };
			
		} else {
			return null;
		}
	}
	
}
