/*
 * Extends the diagram canvas used for the codemap. It turns off animation and turns on compact,
 * hierarchical layout. When a regional controller is given, it binds the space, delete, backspace,
 * rename and arrow keys to codemap actions, and registerKeyboardActions is overridden to add
 * nothing. Tooltips are built as HTML from the layering cell behind a diagram item. Panning hands
 * a CenterViewTask to the event thread. Dragged rows are turned into layering cells, and dropping
 * them onto a row builds a RegroupAction, validates it and runs it through the layering model's
 * executor.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.edit.EditableModel;
import com.miretra.foundation.edit.action.ExpandAction;
import com.miretra.foundation.edit.action.HideAction;
import com.miretra.foundation.edit.action.InsertAction;
import com.miretra.foundation.edit.action.MergeAction;
import com.miretra.foundation.edit.action.MoveAction;
import com.miretra.foundation.edit.action.RegroupAction;
import com.miretra.foundation.edit.action.TransferAction;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.NodePattern;
import com.miretra.foundation.layering.nodes.ResetNode;
import com.miretra.foundation.layering.runtime.RuntimeLayering;
import com.miretra.foundation.layering.runtime.RuntimeNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.codemap.actions.DeleteAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.MoveDownAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.MoveLeftAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.MoveRightAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.MoveUpAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.SelectAction;
import com.miretra.seaview.browser.windowlets.codemap.actions.ShowRenameAction;
import com.miretra.widgets.SelectionHandler;
import com.miretra.widgets.actions.SelectionManager;
import com.miretra.widgets.layering.LayeringContext;
import com.miretra.widgets.layering.connector.DiagramCanvas;
import com.miretra.widgets.layering.connector.DiagramItem;
import com.miretra.widgets.layering.diagram.DiagramLeech;
import com.miretra.widgets.layering.connector.OverrideEdge;
import com.miretra.widgets.layering.connector.RowNode;
import com.miretra.widgets.popup.PopupMenuBuilder;

import edu.umd.cs.piccolo.util.PBounds;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A {@link DiagramCanvas} for the codemap plugin.
 *
 */
public class CodemapWidget extends DiagramCanvas {

	/**
	 * May be null. In that case the constructor installs no key bindings, and dropItemsAt never
	 * builds a regroup and returns false.
	 */
	final RegionalController regionalController;
	

	public CodemapWidget(RegionalController regionalController,
			Grid grid, 
			DiagramLeech diagramLeech, 
			PopupMenuBuilder popupMenuBuilder, 
			LayeringContext context, 
			boolean optimisePerformance,
			SelectionHandler selectionHandler) {
		super(grid, diagramLeech, popupMenuBuilder, context, optimisePerformance, selectionHandler);
		// These layout flags are set directly on the controller inherited from DiagramCanvas,
		// before any layout is requested of this canvas.
		diagramController.setAnimated(false);
		diagramController.compactLayout=true;
		diagramController.hierarchicalLayout =true;
		this.regionalController = regionalController;

		// The delete and rename actions are built with the controller. Without a controller every
		// binding below is skipped, including the selection and arrow bindings that do not use it.
		if (regionalController != null) {
			getInputMap().put(SelectAction.spaceKey, "CollapseUsingSpaceBar");
			getInputMap().put(SelectAction.spaceWithModifierKey, "CollapseUsingSpaceBar_CTRL");
			// Both space bindings use the same SelectAction class. The plain one passes modifier 0
			// and the Ctrl one passes CTRL_DOWN_MASK, so the action can tell the two apart.
			getActionMap().put("CollapseUsingSpaceBar", new SelectAction(diagramLeech, this, 0));
			getActionMap().put("CollapseUsingSpaceBar_CTRL", new SelectAction(diagramLeech, this, InputEvent.CTRL_DOWN_MASK));
			
			// Register the keyboard shortcuts.
			getInputMap().put(DeleteAction.deleteKey, "DelUsingDelete");
			// Delete and backspace map to one action name, so both keys run the same DeleteAction
			// instance.
			getInputMap().put(DeleteAction.backspaceKey, "DelUsingDelete");
			getActionMap().put("DelUsingDelete", new DeleteAction(this, regionalController));

			getInputMap().put(ShowRenameAction.renameKey, "RenameUsingCtrlR");
			getActionMap().put("RenameUsingCtrlR", new ShowRenameAction(this, regionalController));

			//register up,down,left,right
			getInputMap().put(MoveUpAction.upKey, "ScrollUsingUP");
			// Each arrow key gets its own Move action built on this canvas.
			getActionMap().put("ScrollUsingUP", new MoveUpAction(this));

			getInputMap().put(MoveDownAction.downKey, "ScrollUsingDown");
			getActionMap().put("ScrollUsingDown", new MoveDownAction(this));

			getInputMap().put(MoveLeftAction.leftKey, "ScrollUsingLeft");
			getActionMap().put("ScrollUsingLeft", new MoveLeftAction(this));

			getInputMap().put(MoveRightAction.rightKey, "ScrollUsingRight");
			getActionMap().put("ScrollUsingRight", new MoveRightAction(this));
		}
	}
	
	/**
	 * Waits for idle and invalidates the camera bounds, layout and paint first, so the centring
	 * uses current layer bounds. The scale is reset to 1 before the centring.
	 */
	@Override
	public void animateToCenter(boolean animate) {
		waitForIdle();
		getCamera().invalidateFullBounds();
		getCamera().invalidateLayout();
		getCamera().invalidatePaint();
		HeadwayLogger.debug("CodemapWidget1:getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);");
		// Setting scale 1 then centring with duration 0 leaves the view centred at 100% zoom
		// whatever the earlier zoom was.
		getCamera().setViewScale(1);
		// The layer's global full bounds cover everything drawn, so the whole diagram is centred
		// rather than only the current selection.
		getCamera().animateViewToCenterBounds(getLayer().getGlobalFullBounds(), false, 0);
	}
	
	
	@Override
	protected String getItemTooltip(DiagramItem item) {
		// The superclass tooltip takes precedence. A tooltip is built here only when that tooltip
		// is null and the item's model is a LayeringCell.
		String tooltip = super.getItemTooltip(item);

		// Any exception while building the text falls through to the return at the end, which at
		// that point returns the superclass value, null.
		try {
			if (tooltip != null)
				return tooltip;

			if (item.getModel() != null && item.getModel() instanceof LayeringCell) {
				// Use the node of the underlying pattern where there is one.
				LayeringCell cell = (LayeringCell)item.getModel();

				if (cell.getPattern() instanceof NodePattern && cell.getPattern().getNode() != null) {
					HiNode hn = cell.getPattern().getNode();

					StringBuffer sb = new StringBuffer();

					// Angle brackets are escaped because the result is read as HTML. For example,
					// the name Map<K,V> would otherwise be taken as a tag; escaped, it shows as
					// typed.
					sb.append(cell.getPattern().getNode().getFullName(true).replace("<", "&lt;").replace(">", "&gt;"));

					if (hn.hasDisplayName())
						sb.append("<br>[").append(hn.getDisplayName().replace("<", "&lt;").replace(">", "&gt;")).append("]");

					// A locked node is labelled as new. Otherwise, a node whose parent or name has
					// changed also shows the label that getLabel(true) returns.
					if (hn.isLocked()) {
						sb.append("<br>[THIS IS NEW]");
					} else if (hn.isOriginalParentChanged(true) || hn.hasNameChange(true)) {
						sb.append("<br>[WAS ").append(hn.getLabel(true).replace("<", "&lt;").replace(">", "&gt;")).append("]");
					}

					String text = "<html>" + sb.toString();
					return text;

				} else if (cell.hasLiteralPattern() && cell.getLiteralText().equals("Tangle")) {
					// Parentheses are stripped from the cell name before it is escaped. For
					// example, the name (x<y) becomes x&lt;y, and the tooltip reads "Tangle of
					// x&lt;y".
					String name = cell.getName().replace("(", "").replace(")","").replace("<", "&lt;").replace(">", "&gt;");
					String text = "<html>Tangle of " + name;
					return text;

				} else if (cell.hasLiteralPattern() && (cell.getLiteralText().equals("Cluster") || cell.getLiteralText().equals("OrphanGroup") || cell.getLiteralText().equals("Orphan"))) {
					String name = cell.getName().replace("(", "").replace(")","").replace("<", "&lt;").replace(">", "&gt;");

					if (cell.getLiteralText().equals("OrphanGroup")) {
						String text = "<html>Disconnected group of " + name + " items";
						return text;
					} else if (cell.getLiteralText().equals("Orphan")) {
						String text = "<html>Group of " + name + " disconnected items (orphans)";
						return text;
					} else if (cell.getLiteralText().equals("Cluster") && !cell.isShown(true)) {
						if (cell.matchesSubGrid(true, "Tangle", false)) {
							String text = "<html>Cohesive cluster of " + name + " items including some tangles";
							return text;
						}
						String text = "<html>Cohesive cluster of " + name + " items";
						return text;

					} else {
						String text = "<html>Group of " + name + " items";
						return text;
					}
				} else {
					// Any other cell, such as one without a literal pattern, gets just its escaped
					// name.
					String name = cell.getName().replace("<", "&lt;").replace(">", "&gt;");
					String text = "<html>" + name;
					return text;
				}
			}
		} catch (Exception e) {
		}

		return tooltip;
	}

	@Override
	public void panToItem(boolean bounce, LayeringItem item) {
		DiagramItem diagramItem = null;
		if (item != null) {			
			// The layering item is mapped to its on-screen diagram item through the diagram
			// controller. If it has none, nothing happens.
			diagramItem = (DiagramItem)diagramController.findDiagramItem(item);
		}

		if (diagramItem != null) {
			Rectangle2D rect = diagramItem.bounds;

			// An OverrideEdge without bounds gets a 10 by 10 box anchored at its graph node's
			// centre, truncated to int. A centre of (45.7, 12.3) gives the box (45, 12, 10, 10).
			if (rect==null && diagramItem instanceof OverrideEdge) {
				OverrideEdge edge = (OverrideEdge)diagramItem;
				rect = new Rectangle((int)edge.getGraphNode().getCenter().x, (int)edge.getGraphNode().getCenter().y, 10, 10);	
			}

			if(rect != null) {
				rect = rect.getBounds2D();
				Rectangle visibleRect = getVisibleRect();			
				getCamera().viewToLocal(new PBounds(rect));

				// Centring is deferred to the event thread. CenterViewTask waits for the canvas to
				// be idle before animating the camera over the pan duration.
				SwingUtilities.invokeLater(new CenterViewTask(this,rect));
			}
		}
	}

	@Override
	protected void registerKeyboardActions() {
		// Do nothing - the default keyboard actions are not registered.
	}

	/**
	 * Selects the diagram items that correspond to the nodes of the
	 * specified layering node and returns the first of them, if any.
	 */
	@Override
	protected LayeringItem handleActionSelection(LayeringNode item, List items) {
		// The cells of the layering node are resolved one by one to RuntimeNodes through the
		// layering, which must be a RuntimeLayering. Null cells and cells with no node are
		// skipped.
		ArrayList hiNodes = item.getCells();
		List ditems = new ArrayList();


		if (hiNodes.size() > 0) {
			for (Iterator i = hiNodes.iterator(); i.hasNext(); ) {
				HiNode hiNode = (HiNode)i.next();
				if (hiNode!=null) {
					RuntimeNode diagramItemHack = ((RuntimeLayering)getLayering()).findNode(hiNode);
					if (diagramItemHack != null) {
						ditems.add(diagramItemHack);						
					}				
				}
			}			
		}

		// For a ResetNode, the resolved nodes are selected; if there are none, the first entry of
		// items is selected when it is a LayeringCell. After that, an empty list is selected and
		// focus is taken.
		if (item instanceof ResetNode) {
			if (ditems.size() > 0) {
				selectList(ditems, true);
			} else {
				if (items!=null && items.get(0) instanceof LayeringCell) {
					ditems.add((RuntimeNode)items.get(0));										
				}
				selectList(ditems, true);
			}			
			selectList(new ArrayList(), true);
			grabFocus();			
		} else if (item instanceof MoveAction || item instanceof InsertAction || item instanceof TransferAction) {
			// For a MoveAction, the first entry of items is added to the nodes. The nodes are
			// selected only when the action reports itself selectable.
			if (item instanceof MoveAction && items != null &&  items.get(0) instanceof LayeringCell) {
				ditems.add((RuntimeNode)items.get(0));					
			}

			if (item.isSelectable()) {
				selectList(ditems, true);
			}
			grabFocus();
		} else {
			// For an action that is not selectable, the first entry of items is added but nothing
			// is selected. Merge, Expand and Hide actions then return null even if nodes were
			// found.
			if (!(item.isSelectable())) {
				if (items!=null && items.get(0) instanceof LayeringCell) {			
					ditems.add((RuntimeNode)items.get(0));
				}
				grabFocus();

				if (item instanceof MergeAction) {
					return null;
				}
				if (item instanceof ExpandAction) {
					return null;
				}
				if (item instanceof HideAction) {
					return null;
				}
			} else if (ditems != null) {
				selectList(ditems, true);
				grabFocus();
			}
		}
		// Returns the first collected node, so the order of getCells (or the items entry appended
		// last) decides which item is returned.
		if (ditems.size() > 0) {
			return (LayeringItem)ditems.get(0);
		} else {
			return null;
		}
	}

	
	@Override
	public LayeringCell[] getDragItems() {
		// Non-row items are removed from the list the controller returns. The cells are then
		// returned in selection order. For example, [row A, edge, row B] gives [A's cell, B's
		// cell].
		List diagramItems = diagramController.getSelectedItems(true, true);
		if (diagramItems != null && diagramItems.size() > 0) {
			Iterator i = diagramItems.iterator();
			while(i.hasNext()) {
				Object item = i.next();
				if (!(item instanceof RowNode)) i.remove();
			}
			if (diagramItems.size() > 0) {
				LayeringCell[] retval = new LayeringCell[diagramItems.size()];
				for (int j = 0; j < retval.length; j++) {
					RowNode rn = (RowNode)diagramItems.get(j);
					retval[j] = rn.getCell();
				}
				return retval;
			}else {
				// When there are no row nodes, null is returned, not an empty array.
				return null;
			}
		} else {
			return null;
		}
		
		
	}
	
	/**
	 * When set and reporting a selection, dropItemsAt refuses drops that do not land on a row.
	 */
	SelectionManager selectionManager;
	
	/**
	 * When the user drops cells onto a row within a codemap we perform a regrouping operation. This
	 * method determines where the drop occurred and then generates and executes the appropriate 
	 * restructuring operation.
	 */
	@Override
	protected boolean dropItemsAt(Point dropPoint, LayeringCell[] items, Diagram query, boolean useOriginalPlan) {
		// Find the diagram item that the drop occured over - we are expecting a row node.
		DiagramItem dropped = diagramController.getItemAt(dropPoint.x, dropPoint.y);
		
		RowNode rw = null;
		// Only a row node counts as a drop target. A drop on an edge or on empty space leaves the
		// target null.
		if (dropped instanceof RowNode) {
			rw = (RowNode)dropped;			
		}

		LayeringCell targetCell = null;

		// Test if the row is a leaf in-which case the next cell up is the cell of interest.
		if (rw != null) {
			LayeringCell topCell = rw.getCell();

			// The code climbs past cells that have a literal pattern to the first ancestor without
			// one. For example, a row whose cell and parent both have literal patterns resolves to
			// its grandparent; if every ancestor has one, the target is null.
			while (topCell != null && topCell.hasLiteralPattern()) {
				topCell = topCell.getParentCell();
			}

			targetCell = topCell;
		}
		
		// if somewhere in layering widget was dropped, not the row.
		if (selectionManager != null && selectionManager.isSelected() && targetCell == null) {
			return false;
		}

		// If we have something to process then execute the regrouping.
		if (items != null && regionalController != null) {
			RegroupAction action = null;
			
			// With a target, the drop must pass isValidTarget. With no target, a RegroupAction is
			// still built, with a null target cell.
			if (targetCell != null) {
				if (!isValidTarget(items,targetCell))  return false;
				
				action = new RegroupAction(regionalController.getBrowser().getSession(), (EditableModel)getLayering(), items, targetCell);
				
			} else {
				action = new RegroupAction(regionalController.getBrowser().getSession(), (EditableModel)getLayering(), items, null);
			}

			// validate(true) and execute each return null on success or an error message. Failures
			// are only logged, and the method still returns true once an action has been built.
			String errorMessage = action.validate(true);

			if (errorMessage == null) {
				errorMessage = action.getModel().getExecutor().execute(action);

				if (errorMessage != null) {					
					HeadwayLogger.warning(errorMessage);
				}
			} else {
				HeadwayLogger.warning(errorMessage);
			}	

			return true;
		}
		
		return false;
	}
	
	/**
	 * Rejects the target when it is one of the dragged cells or already the parent of any of them.
	 * For example, dragging [A, B] where B's parent is T onto T returns false.
	 */
	private boolean isValidTarget(LayeringCell[] items, LayeringCell source) {
		for (int i=0; i<items.length; i++) {
			if (items[i] == source) return false;
		}
		
		for (int i=0; i<items.length; i++) {
			if (items[i].getParentCell() == source) return false;
		}
		return true;
	}
	

}
