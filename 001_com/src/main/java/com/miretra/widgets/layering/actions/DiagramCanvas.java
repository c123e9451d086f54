package com.miretra.widgets.layering.actions;

import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.ComponentMapDialog;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.ILWStateListener;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.dnd.CellTransferData;
import com.miretra.widgets.layering.dnd.CellTransferable;
import com.miretra.widgets.layering.dnd.DragDropHost;
import com.miretra.widgets.layering.dnd.DragSourceHandler;
import com.miretra.widgets.layering.dnd.DropTargetHandler;
import com.miretra.widgets.popup.PopupMenuBuilder;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.OpDeleteItems;
import com.miretra.foundation.layering.actions.OpRelationBase;
import com.miretra.foundation.layering.actions.OpWrapCells;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.operations.RenameOperation;
import com.miretra.foundation.layering.operations.LabelAppendOp;
import com.miretra.foundation.layering.operations.CreateCellOp;
import com.miretra.foundation.layering.operations.RelabelOp;
import com.miretra.foundation.layering.operations.ExpandCollapseOp;
import com.miretra.foundation.layering.operations.FlagSetOp;
import com.miretra.foundation.layering.operations.MarkCellsOp;
import com.miretra.foundation.layering.operations.MarkSelectionOp;
import com.miretra.foundation.layering.operations.DeferredRenameOperation;
import com.miretra.foundation.layering.runtime.LayerMoveCommand;

import edu.umd.cs.piccolo.PCanvas;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Piccolo canvas that displays a layering grid, follows selection and state changes from its
 * model, and handles drag and drop of cells.
 */
public class DiagramCanvas extends PCanvas implements ILWModelListener, ILWStateListener, DragDropHost {

	private final String[] itemTypeNames;

	static public int animationDuration = 500;
	static public int defaultDuration = 500;
	
	LayeringEditorPanel activeState = null; 

	protected final CellRendererPane rendererPane = new CellRendererPane();

	public boolean dropRestricted;
	
	/**
	 * The property is present only in trial mode; paint checks whether it exists, not its value.
	 */
	public void setTrialMode(boolean trialmode) {
		if(trialmode) putClientProperty("trialmode",trialmode);
		else putClientProperty("trialmode",null);
	}
	
	/***
	 * Destroyable "view" bounds object. 
	 */
	private PBounds viewBounds; 
	
	/**
	 * Capture camera view bounds as a scratchpad object that
	 * can be collected.
	 */
	public void captureViewBounds() {
		// Stores the camera's current view bounds in a field.
		this.viewBounds = getCamera().getViewBounds();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Drawn after super.paint so the label sits on top of the diagram; x is offset 50 from the
		// middle, e.g. width 800 gives x 350.
		if(getClientProperty("trialmode")!=null) {
			g.setColor(Color.gray);
			g.drawString("TRIAL LICENSE",(this.getWidth()/2)-50,20);
		}
	}
	
	public DiagramCanvas(Grid gridStructure, CommandDispatcher commandDispatcher
			, PopupMenuBuilder inputContext
			, LayeringOptions diagramUIFactory
			, boolean optimalModel
			, ComponentMapDialog compDialog 
			, String[] itemTypeNames) {
		// The fifth argument is passed on as allowLayerMove, and drop restriction is always off
		// with this constructor.
		this(gridStructure,commandDispatcher,inputContext,diagramUIFactory,optimalModel,compDialog,itemTypeNames,false);
	}
	/**
	 * Creates a new diagram canvas and sets up its selection model and its
	 * mouse input handler.
	 */
	public DiagramCanvas(Grid gridStructure, CommandDispatcher commandDispatcher
			, PopupMenuBuilder inputContext
			, LayeringOptions diagramUIFactory
			, boolean allowLayerMove
			, ComponentMapDialog compDialog 
			, String[] itemTypeNames
			, boolean dropEnabled) {
		// diagramModel must exist before setDiagramFactory runs, because that method writes
		// diagramModel.model.
		super();

		// Initialize the model.
		this.diagramModel = new SelectionController(this, commandDispatcher);
		diagramModel.addListener(this);

		// Set up the model.
		setDiagramFactory(diagramUIFactory);

		// Listeners.
		this.removeInputEventListener(getPanEventHandler());
		this.removeInputEventListener(getZoomEventHandler());

		// Event handling and interaction with model
		this.inputHandler = createInputHandler(inputContext, compDialog);
		addInputEventListener(inputHandler);

		// updating the selection diagram.
		if(inputContext!=null)
		new ItemSelectHandler(inputContext).install(this);

		// 0 is Piccolo's low rendering quality, used while animating.
		setAnimatingRenderQuality(0);

		setBackground(Color.white);

		// Built with the constructor's allowLayerMove; setDiagram later creates or refreshes it
		// with allowMove set to true.
		layeringView = new LayerContext(this, gridStructure, getLayer(), allowLayerMove);

		// Add hover node.
		rootNode = new SelectionOutline(getModel());
		
		// Pass in the qualified type names
		this.itemTypeNames = itemTypeNames;
		
		// Pass in the drop enabled property
		this.dropRestricted = dropEnabled;
		
	}

	/**
	 * Called from the constructor before itemTypeNames and dropRestricted are assigned, so an
	 * override must not rely on those fields or on subclass fields.
	 */
	protected LayeringMouseHandler createInputHandler(PopupMenuBuilder inputContext, ComponentMapDialog compDialog) {
		return new LayeringMouseHandler(this.diagramModel, inputContext, compDialog);
	}

	/**
	 * The constructor does not call this; callers install drag and drop and the key bindings after
	 * construction.
	 */
	public final void installListeners() {

		// Register the drag and drop handler.
		new DragSourceHandler(this);
		new DropTargetHandler(this);

		// Register keyboard actions (undo, redo, delete, insert)
		registerKeyboardActions();

	}
	
	
	public com.miretra.foundation.hinode.HierarchyModel hiViewSelection = null;
	
	public void resetPicking() {
		// CURRENT_PICK_PATH is a static Piccolo field, so clearing it affects every canvas.
		PPickPath.CURRENT_PICK_PATH = null;
		hiViewSelection = null;
	}


	/**
	 * The menu shortcut mask is Ctrl on most platforms and Cmd on macOS. WHEN_FOCUSED bindings
	 * fire only while the canvas has focus.
	 */
	protected void registerKeyboardActions() {

		// Undo.
		KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		registerKeyboardAction(new UndoListener(this), undo, WHEN_FOCUSED);

		// Redo.
		KeyStroke redo = KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		registerKeyboardAction(new RedoListener(this), redo, WHEN_FOCUSED);

		// Delete cell.
		registerKeyboardAction(new DeleteListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), WHEN_FOCUSED);

		// Add cell.
		registerKeyboardAction(new InsertListener(this), KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), WHEN_FOCUSED);
	}

	/**
	 * Current view.
	 */
	public LayerContext layeringView;

	/***
	 * Refresh the model and stuff.
	 * 
	 * @param keepSelection preserve selection?
	 */
	public final void reloadDiagram(boolean keepSelection) {
		reloadKeepingSelection(keepSelection, false);
	}

	/**
	 * The selection is read before setDiagram rebuilds the items, then reapplied to them; a null
	 * list is ignored by selectList.
	 */
	final public void reloadKeepingSelection(boolean keepSelection, boolean resetViewpoint) {

		List selection = null;
		if (keepSelection)
			selection = getSelectedItems();

		setDiagram(layeringView != null ? layeringView.grid : null, resetViewpoint);
		selectList(selection, false, true, true);
		
		// Repaint.
		scheduleRepaint();
	}


	/**
	 * Schedules a full camera and canvas repaint on the event thread.
	 */
	final public void scheduleRepaint() {
		// Can be called from any thread; the repaint work runs later on the event thread.
		SwingUtilities.invokeLater(new RepaintTask(this));
	}

	/**
	 * Displays the given grid, recentering the view when its structure changed
	 * or when requested.
	 */
	final public void setDiagram(Grid grid, boolean resetViewPoint) {

		
		// reset postlayout task.
		if (this.activeState!=null && this.activeState.resizeHandler!=null) this.activeState.resizeHandler.stopTracking();
		
		// Renderer children from the previous grid are dropped before the view is rebuilt.
		this.rendererPane.removeAll();

		// Always true, so the root node is added on every call and the refresh ignores the
		// constructor's allowLayerMove.
		boolean allowMove = true;
		if (this.layeringView == null) {
			// Initialize underlying model.
			layeringView = new LayerContext(this, grid, getLayer(), allowMove);
			// The first display always recenters; later calls recenter only on a structure change
			// or when asked.
			centerView(false);
		} else {
			// Refresh laying listening components.
			boolean structureChange = this.layeringView.refresh(grid, allowMove);

			// Recenter.
			if (structureChange||resetViewPoint)
				centerView(false);
		}
		
		// Add the root node.
		if (allowMove)
			getLayer().addChild(rootNode);

		// Sized after the grid is in place so that the preferred size reflects the new content.
		this.setSize(getPreferredSize());
				
		// Now reposition things
		if (this.activeState != null && this.activeState.resizeHandler!=null) {
			// Deferred so the resize handler runs after this call returns; PostLayoutTask also
			// waits for running animations.
			SwingUtilities.invokeLater(new PostLayoutTask(this));
		}
	}

	/**
	 * onInit is not used. Bounds are invalidated first so that centering uses the recomputed full
	 * bounds. The scale is reset to 1.0 first, and duration 0 then makes the move immediate.
	 */
	public void centerView(boolean onInit) {
		getCamera().invalidateFullBounds();
		getCamera().invalidateLayout();
		getCamera().invalidatePaint();
		HeadwayLogger.debug("LayeringWidget2:getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);");
		getCamera().setViewScale(1.0);
		getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);
	}
	
	public void refreshModel() {
		// Stale items are removed before the remaining items are cleared.
		this.diagramModel.removeStaleItems();
		this.diagramModel.clearItems();
	}
	
	/**
	 * Releases references; methods that use diagramModel, layeringView or rootNode must not be
	 * called after this.
	 */
	public void dispose() {
		
		setActiveState(null);
		
		// Important to null these out
		if (this.diagramModel != null) {
			this.diagramModel.model = null;
			if (this.diagramModel.selectionMap != null)
				this.diagramModel.selectionMap.clear();
			this.diagramModel = null;
		}
		this.inputHandler = null;

		this.layeringView = null;
		this.rootNode = null;
		this.hiViewSelection = null;
	}

	public SelectionController diagramModel;
	public LayeringMouseHandler inputHandler;

	final public LayeringOptions getDiagramFactory() {
		return diagramModel.model;
	}

	/**
	 * A null factory is rejected. diagramModel must already be set.
	 */
	final public void setDiagramFactory(LayeringOptions diagramUIFactory) {
		if (diagramUIFactory == null) {
			throw new IllegalArgumentException("Diagram UI factory cannot be null!");
		} else {
			this.diagramModel.model = diagramUIFactory;
		}
	}

	/**
	 * Provides a preferred size that allows repainting of new space.
	 */
	@Override
	public Dimension getPreferredSize() {

		// Requires layeringView. The content size grows to fill the parent, e.g. content 400x300
		// in an 800x200 parent gives 800x300.
		Dimension d = layeringView.computeSize();

		if (getParent() != null) {
			Dimension maxSize = getParent().getSize();
			if (maxSize.width > d.width)
				d.width = maxSize.width;
			if (maxSize.height > d.height)
				d.height = maxSize.height;
		}

		return d;
	}

	/**
	 * Returns a diagram obtained from the layering model if it exists.
	 */
	public Diagram getDiagram() {
		// Null when there is no view or when the grid is not a Diagram.
		if (layeringView == null || !(layeringView.grid instanceof Diagram))
			return null;
		return (Diagram) layeringView.grid;
	}

	/**
	 * Provides access to the diagram model, so you can listen and make queries
	 * to the UI of the Diagram.
	 * 
	 * @return the diagram appearance model.
	 */
	public SelectionController getModel() {
		return this.diagramModel;
	}

	/**
	 * Adds a listener to the model.
	 */
	public void addModelListener(ILWModelListener l) {
		this.diagramModel.addListener(l);
	}

	public SelectionOutline rootNode;

	/**
	 * set active state.
	 * 
	 * @param panel
	 */
	public void setActiveState(LayeringEditorPanel panel) {
		this.activeState = panel;
	}

	public LayeringEditorPanel getActiveState() {
		return this.activeState;
	}

	/**
	 * Waits for the running activities to finish.
	 */
	public void waitForAnimations() {
			// Blocks the caller until the Piccolo root's scheduled activities have finished.
			getRoot().waitForActivities();
	}

	@Override
	public void refreshHit(JComponent hit) {
	}

	@Override
	public void selectedDiagramChanged(JComponent hit, List oldSelection, List newSelection) {
	}

	@Override
	public void selectedDiagramLayoutChanged(List oldSelection, List newSelection) {

		// Layout change means size change.
		this.setSize(this.getPreferredSize());

	}

	@Override
	public void diagramItemHighlighted(Object dItem) {
		repaintFor("itemHighlighted");

	}

	@Override
	public void diagramItemSelected(JComponent hitComponent, List items) {
		repaintFor("itemSelected");
	}

	@Override
	public void diagramItemDoubleClicked(JComponent hitComponent, List items, Object dItem, boolean controlDown) {
	}

	/**
	 * Repaints the canvas; the sender name is not used.
	 * 
	 * @param senderStaticName
	 */
	private void repaintFor(String senderStaticName) {
		super.repaint();
	}

	/**
	 * Updates diagram model concerning selection for several items.
	 * 
	 * @param items
	 * @param newSelect
	 */
	public void selectItems(LayeringItem[] items, boolean newSelect, boolean scroll, boolean fireEvent) {
		// A null or empty array both clear the selection by passing null.
		if (items != null && items.length > 0) {
			diagramModel.setSelection(items, newSelect, scroll, fireEvent);
		} else {
			diagramModel.setSelection((LayeringItem[]) null, newSelect, scroll, fireEvent);
		}
	}

	/**
	 * Updates diagram model concerning selection for a single item.
	 * 
	 * @param item
	 * @param newSelect
	 */
	public void selectItem(LayeringItem item, boolean newSelect, boolean scroll, boolean fireEvent) {
		if (item != null) {
			diagramModel.setSelection(new LayeringItem[] { item }, newSelect, scroll, fireEvent);
		} else {
			diagramModel.setSelection((LayeringItem[]) null, newSelect, scroll, fireEvent);
		}
	}

	public List getSelectedItems() {
		return diagramModel.getSelectedModels();
	}

	/***
	 * Responds to an event by modifying diagram state, selection.
	 * 
	 */
	public void handleDiagramEvent(LayeringNode de) {

		// Any failure is logged and not rethrown, so the display stays as it was before the
		// failure.
		try {
			
			SwingInvoker.checkEventThread(true);
			// The selection is captured before any reload so that it can be restored afterwards.
			List selection = diagramModel.getSelectedModelList();

			boolean reloaded = false;
			// Check to see if the invalid layering is the current displayed diagram.
			if (de.getRowSource() == this.layeringView.grid && de.isComplete()) {
				// Refresh the item.
				reloadKeepingSelection(de.isFlagged(), de.isHidden());
				reloaded = true;				
			} else {
				// Refresh item states.
				refreshItems();
			}

			revalidate();
			repaint();

			// Restore selection, take focus if necessary.
			scrollToItem(reloaded, applyOperationSelection(de, selection));
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
		}
	}

	/**
	 * A null item, or an item with no diagram node, does nothing. The animation is deferred to the
	 * event thread.
	 */
	public void scrollToItem(boolean reset, LayeringItem scrollToItem) {

		// Scroll to item.
		DiagramItem dSelection = null;
		if (scrollToItem != null) {
			dSelection = (DiagramItem) diagramModel.getItem(scrollToItem);
		}

		// Find scrolltoItem on diagram.
		if (dSelection != null) {

			Rectangle2D box = dSelection.area;
			// An override without an area is given a 10x10 box at the corner of its edge bounds.
			if (box == null && dSelection instanceof OverrideItem) {
				OverrideItem overrideItem = (OverrideItem) dSelection;
				box = new Rectangle(overrideItem.getView().getEdgeBounds().x, overrideItem.getView().getEdgeBounds().y, 10, 10);
			}

			if (box != null) {

				Rectangle2D bTransformed = box.getBounds2D();
				Rectangle2D visBounds = getVisibleRect();

				PBounds pb = new PBounds(bTransformed);
				getCamera().viewToLocal(pb);

				SwingUtilities.invokeLater(new ViewAnimateTask(this, bTransformed));

			}
		}
	}

	/***
	 * Sets the appropriate selection given the edit context.
	 * 
	 * @param de
	 * @param selection
	 */
	protected LayeringItem applyOperationSelection(LayeringNode de, List selection) {

		// The owner is returned for scrolling; for a layer move without an owner, the first
		// selected cell is used instead.
		LayeringItem selectedItem = de.getParent();

		// The first matching branch wins, so an op that also matches a later type never reaches
		// that later branch.
		if (de instanceof OpDeleteItems) {
			// Select nothing.
			selectItem(null, true, true, true);
		} else if (de instanceof CreateCellOp) {
			// Select the owner.
			if (selectedItem != null) {
				selectItem(selectedItem, true, true, true);
			}

			grabFocus();
		} else if (de instanceof LayerMoveCommand) {
			// Select the entire operation.
			if (selectedItem != null) {
				selectItem(selectedItem, true, true, true);
			} else {
				if (selection != null && selection.get(0) instanceof LayeringCell)
					selectedItem = (LayeringCell) selection.get(0);
				selectList(selection, true, true, true);
			}
			grabFocus();

		} else if (de instanceof OpRelationBase && ((OpRelationBase) de).getRelation() != null) {
			// Different selection mechanism for model nodes.
			grabFocus();
		} else if (de instanceof RelabelOp && ((RelabelOp) de).cell != null) {
			// Relabel and rename ops select the owner without scrolling and without firing
			// an event.
			selectItem(selectedItem, true, false, false);
			grabFocus();
		} else if (de instanceof DeferredRenameOperation && ((DeferredRenameOperation) de).unit != null) {
			selectItem(selectedItem, true, false, false);
			grabFocus();
		} else if (de instanceof RenameOperation && ((RenameOperation) de).unit != null) {
			selectItem(selectedItem, true, false, false);
			grabFocus();
		} else if (de instanceof OpWrapCells && ((OpWrapCells) de).getNewCell() != null) {
			// Wrap ops fire the selection event but do not scroll.
			selectItem(selectedItem, true, false, true);
			grabFocus();
		} else if (selection != null && (de instanceof LabelAppendOp || de instanceof MarkCellsOp || de instanceof MarkSelectionOp
			|| de instanceof ExpandCollapseOp || de instanceof FlagSetOp)) {
			selectList(selection, true, true, true);
			grabFocus();
		}
		return selectedItem;
	}

	/**
	 * Selects the items of the given list, if any.
	 */
	protected void selectList(List selection, boolean newSelect, boolean scrollTo, boolean fireEvent) {
		if (selection != null) {
			LayeringItem[] selectedModels = new LayeringItem[selection.size()];
			selection.toArray(selectedModels);

			// Becomes a new selection unless every item is already selected.
			newSelect = newSelect || !diagramModel.allSelected(selectedModels);

			diagramModel.setSelection(selectedModels, newSelect, scrollTo, fireEvent);
		}
	}

	@Override
	public String getToolTipText(MouseEvent evt) {
		Point p = evt.getPoint();

		// Points outside the model's view get no tooltip.
		if (!diagramModel.getView().contains(p.x, p.y))
			return null;

		DiagramItem item = itemAt(p.x, p.y);

		if (item != null) {
			return tooltipTextFor(item);
		}
		return null;
	}

	/**
	 * Returns the tooltip text for a given diagram item. This method can be overridden by
	 * subclasses.
	 * 
	 * @param item the item for which tool tip text is required.
	 * @return the relevant tool tip text.
	 */
	protected String tooltipTextFor(DiagramItem item) {
		
		// Override.
		if(item.getLayerObject()!=null && item.getLayerObject() instanceof com.miretra.foundation.layering.Override) {
			// The < and > characters are escaped because the "<html>" prefix makes Swing render
			// the text as HTML.
			String oString = item.toString().replace("<", "&lt;").replace(">", "&gt;");
			return "<html>" + oString;
		}
		else if(item instanceof CellMarker) {
			String oString = item.toString().replace("<", "&lt;").replace(">", "&gt;");
			return "<html>" + oString;			
		}
		else if(item.getLayerObject()!=null && item.getLayerObject() instanceof LayeringCell) {
			LayeringCell cell = (LayeringCell) item.getLayerObject();
			
			String name = cell.getName();
			// Cells with a null or blank name get no tooltip.
			if (name != null && !name.trim().equals("")) {
				String oString = name.replace("<", "&lt;").replace(">", "&gt;");
				String sb = "<html>" + oString ;
				
				// Only for leaf cells. itemTypeNames needs at least 3 entries. For example, name
				// "A" with weight 3 gives "<html>A contains 3 " followed by itemTypeNames[2] in
				// lowercase.
				if (!cell.hasSubGrid() && this.itemTypeNames!=null) {
					
					sb += " contains " + cell.getWeight();
					sb += " " + this.itemTypeNames[2].toLowerCase();
					
					if (cell.isIllegal())
						sb += ", but is not included in the spec (right-click/add to add it to the spec and remove violation)";
				}
				return sb;
			}
		}

		return null;

	}

	public DiagramItem itemAt(int x, int y) {
		return this.diagramModel.pickItem(x, y);
	}

	public void refreshItems() {
		this.updateItemStates(true, true);
	}

	/**
	 * Marks matching items dirty; the revalidate and repaint that follow rebuild them.
	 */
	public void updateItemStates(boolean updateCells, boolean updateOverrides) {

		// Loop through all.
		Collection oSet = diagramModel.selectionMap.values();
		for (Iterator oI = oSet.iterator(); oI.hasNext();) {
			DiagramItem dItem = (DiagramItem) oI.next();
			if (updateCells && dItem instanceof CellNode)
				dItem.setDirty(true);
			if (updateOverrides && dItem instanceof OverrideItem)
				dItem.setDirty(true);
		}

		// Rebuild.
		revalidate();
		repaint();

	}

	/**
	 * Grabs items to drag from the model.
	 */
	@Override
	public LayeringCell[] getDragItems() {
		// Only a single selected cell node can be dragged; any other selection returns null.
		List items = diagramModel.collectSelection(true, true);

		// Only one cell at a time, please.

		if (items != null && items.size() == 1 && items.get(0) instanceof CellNode) {
			CellNode cN = (CellNode) items.get(0);
			return new LayeringCell[] { cN.getLayer() };
		} else {
			return null;
		}
	}

	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void handleDragExit(DropTargetEvent e) {
		// Clear the highlight.
		diagramModel.highlightItem((DiagramItem) null);
	}

	@Override
	public void handleDragOver(DropTargetDragEvent e) {
		Point p = e.getLocation();
		// Highlight the underlying item.
		inputHandler.selectAt(p);
	}

	@Override
	public void handleDrop(DropTargetDropEvent e, Object data) {

		if (data instanceof Diagram) {

			Diagram d = (Diagram) data;
			// Dropping a whole diagram is only logged and changes nothing.
			HeadwayLogger.info("Dropped " + d.getName() + " on " + getDiagram().getName());

		} else if (data instanceof LayeringCell) {

			this.dropItems(e.getLocation(), new LayeringCell[] { (LayeringCell) data }, null, false);

		} else if (data instanceof LayeringCell[]) {
			this.dropItems(e.getLocation(), (LayeringCell[]) data, null, false);

		} else if (data instanceof CellTransferData) {

			 CellTransferData payload = (CellTransferData)data;
			 // Disable dragging of one diagram into itself
			 if ( payload.container != null 
					 && payload.container == getDiagram() ) {
				 // A payload taken from this same diagram is refused by throwing.
				 throw new RuntimeException("Cannot drop a diagram onto itself");
			 }
			 
			 this.dropItems(e.getLocation(), payload.cells, payload.container, false );
		}
	}

	/**
	 * Layer the drop items.
	 * 
	 * @param p
	 * @param cells
	 * @param otherDiagram the diagram the cells come from, or null
	 * @param isDeleteOneInstanceOnly not used
	 * @return false if the drop was refused, true otherwise.
	 */
	protected boolean dropItems(Point p, LayeringCell[] cells, Diagram otherDiagram, boolean isDeleteOneInstanceOnly) {

		// cells must be non-empty, and only the first cell is moved, e.g. when three cells are
		// dropped only cells[0] moves.
		LayeringCell cell = cells[0];
		// A drop on a cell moves into that cell, a drop on a gap or between cells moves between
		// first and second, and a drop on empty space moves to the diagram itself.
		DiagramItem item = diagramModel.pickItem(p.x, p.y);
		
		// 1A. check the underlying grid
		if (item != null) {

			// 1B. Find the target cell.
			if (item instanceof CellNode) {
				CellNode cN = (CellNode) item;
				// execute layer move
				LayerMoveCommand op = new LayerMoveCommand(cell, cN.layer, otherDiagram);

				if (op != null && op.canMove()) {

					// When the spec is locked, a drop on the root always needs confirmation; any
					// other drop needs it only when the scopes differ.
					if (layeringView.grid.getDiagram().isLocked()) {
						if (cN.layer.isRoot()) {
							if (!confirmScopeMove()) {
								return false;
							}
						} else if (cN.layer.getRow().getGrid() != cell.getRow().getGrid()
								&& !confirmScopeMove()) {
							return false;
						}
					}

					// Set flag for removal.
					op.setRetained(CellTransferable.isMoveOnly());
					((Diagram) layeringView.grid).getModel().update(op);
				}
			} else if (item instanceof LayerGapNode) {
				// granularity node
				LayerGapNode gN = (LayerGapNode) item;
				LayerMoveCommand op = new LayerMoveCommand(cell, gN.first, gN.second, otherDiagram);

				if (op != null && op.canMove()) {

					if (layeringView.grid.getDiagram().isLocked()) {
						Grid targetGrid = null;
						if (gN.first != null) {
							targetGrid = gN.first.getGrid();
						} else if (gN.second != null) {
							targetGrid = gN.second.getGrid();
						}
						// Here a cell without a position always needs confirmation.
						if ((cell.getRow() == null || targetGrid != cell.getRow().getGrid())
								&& !confirmScopeMove()) {
							return false;
						}
					}

					// Set flag for removal.
					op.setRetained(CellTransferable.isMoveOnly());
					((Diagram) layeringView.grid).getModel().update(op);
				}
			} else if (item instanceof BetweenCellsNode) {
				BetweenCellsNode gN = (BetweenCellsNode) item;
				LayerMoveCommand op = new LayerMoveCommand(cell, gN.above, gN.below, otherDiagram);

				if (op != null && op.canMove()) {

					if (layeringView.grid.getDiagram().isLocked()) {
						Grid targetGrid = null;
						if (gN.above != null) {
							targetGrid = gN.above.getRow().getGrid();
						} else if (gN.below != null) {
							targetGrid = gN.below.getRow().getGrid();
						}
						// Here a cell without a position skips the scope check.
						if (cell.getRow() != null && targetGrid != cell.getRow().getGrid()
								&& !confirmScopeMove()) {
							return false;
						}
					}

					// Set flag for removal.
					op.setRetained(CellTransferable.isMoveOnly());
					((Diagram) layeringView.grid).getModel().update(op);
				}
			}
		} else {
			// Layer move check
			LayerMoveCommand op = new LayerMoveCommand(cell, (Diagram) layeringView.grid, otherDiagram);

			if (op != null && op.canMove()) {

				// In a locked spec, a drop on empty space always needs confirmation.
				if (layeringView.grid.getDiagram().isLocked() && !confirmScopeMove()) {
					return false;
				}

				// Set flag for removal.
				op.setRetained(CellTransferable.isMoveOnly());
				((Diagram) layeringView.grid).getModel().update(op);

			}
		}

		return true;
	}

	/**
	 * Always returns false, so a drop that needs confirmation is refused. The message that
	 * explains why is shown later on the event thread.
	 */
	public boolean confirmScopeMove() {

		if(this.dropRestricted) {
			SwingUtilities.invokeLater(new ScopeWarningTask(this));
			return false;
		} 
		else {
			SwingUtilities.invokeLater(new LockedDiagramWarning(this));
		}
		
		return false;
	}

	@Override
	public void startDragging() {
		// Marks the canvas as interacting for the duration of the drag; endDragging clears the
		// flag.
		setInteracting(true);

	}

	@Override
	public void endDragging() {
		setInteracting(false);

	}

	/**
	 * Renames the cell presented by a cell node. Subclasses must provide specific implementation.
	 * 
	 * @param cellItem item representing the cell node to be renamed.
	 */
	public void onCellRename(DiagramItem cellItem) {

	}

	@Override
	public void renameCell(Object contextDoc) {
		// contextDoc must be a DiagramItem, otherwise the cast throws.
		onCellRename((DiagramItem) contextDoc);
	};
}
