/*
 * Tracks the layered nodes on a canvas, keyed by their node object, and manages their highlight
 * (selection) and hover flags. Nodes are registered through addItem. Before a rebuild, saveItems
 * moves them into previousItems, and afterwards removeStaleItems clears references of those not
 * re-added. Selection calls funnel into applySelectionToItems, which toggles highlights, updates
 * the selected and focused node, resets the view's nodes and notifies the registered listeners.
 * pickItem maps a canvas point to a node along the pick path.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerGroup2;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.Override;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.dnd.CellTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class SelectionManager {
	public final LayeringCanvas view;

	private final ArrayList listeners = new ArrayList();
	
	/**
	 * Maps each item's asNode() value to the item; addItem keeps the existing entry when a key is
	 * already present.
	 */
	final HashMap items = new HashMap();
	/**
	 * Shallow snapshot taken by saveItems; it is null until the first saveItems call, and
	 * removeStaleItems and findPreviousItem rely on it.
	 */
	HashMap previousItems = null;

	public boolean selectionEnabled = false;
	
	boolean includeGroups = true;

	LayeredNode selected = null;
	/**
	 * Unlike selected, focused only follows UnitNode items or null.
	 */
	LayeredNode focused = null;

	Point2D clickPoint = null;

	ExpandHandler owner;
	public SelectionManager(LayeringCanvas diagram,ExpandHandler owner) {
		this.view = diagram;
		this.owner = owner;
	}

	/**
	 * Must precede the re-adding of items and removeStaleItems; afterwards items is empty, nothing
	 * is selected and any cell transfer is ended.
	 */
	void saveItems() {
		
		previousItems = (HashMap)items.clone();
		items.clear();
		selected = null;
		focused = null;
		CellTransferable.end();
	}
	
	void removeAll() {
		
		for(Iterator i=items.values().iterator();i.hasNext();)
			((LayeredNode) i.next()).clearRefs();
		
		items.clear();
	}

	
	/**
	 * Example: if nodes A and B were saved and only A was added again, only B has its references
	 * cleared.
	 */
	void removeStaleItems() {
		
		for(Iterator i=previousItems.values().iterator();i.hasNext();) {
			LayeredNode item = (LayeredNode) i.next(); 
			if(items.get(item.asNode())==null)
				item.clearRefs();
		}
		
		previousItems.clear();
	}

	public JComponent getComponent() {
		return view;
	}

	void addItem(LayeredNode item) {
		
		if(!items.containsKey(item.asNode()))
			items.put(item.asNode(), item);
	}
	
	void removeItemsOfClass(Class clazz) {
		
		for(Iterator i=items.values().iterator();i.hasNext();) {
			// Matches the exact class only, so instances of subclasses are kept.
			if(((LayeredNode)i.next()).getClass().equals(clazz))
				i.remove();
		}
	}
	
	public void setIncludeGroups(boolean include) {
		this.includeGroups = include;
	}
	
	public void selectItem(LayeredNode item) {
		this.selected = item;
		
		// Selecting a non-unit item such as a JOverride leaves the previous focus in place.
		if(item instanceof UnitNode || item==null)
			this.focused = item;
	}
	
	public LayeredNode getSelected() {
		return selected;
	}

	public void setSelectionEnabled(boolean yes) {
		this.selectionEnabled = yes;
	}
	
	public boolean isSelectionEnabled() {
		return selectionEnabled;
	}

	public void setClickPoint(Point2D p) {

		// The camera-to-view conversion is applied to a copy of the given point; a null point
		// clears clickPoint.
		clickPoint = (p!=null ? 
				view.getCamera().localToView((Point2D)p.clone()) : null);
		view.layerNode.refresh();
		
	}

	public synchronized LayeredNode pickAt(int x, int y) {
		return pickItem(new Point(x, y));
	}

	/**
	 * Returns the node under the given point, or null while an animation is running.
	 */
	public synchronized LayeredNode pickItem(Point2D p) {

		// Picking is disabled while an animation runs.
		if(view.getRoot().getActivityScheduler().getActivitiesReference().size()>0)
			return null;
		
		// vars
		LayeredNode node = null, clicked = null;

		// pick at specified point
		PPickPath pp = view.getCamera().pick(p.getX(), p.getY(), 1);
		PNode obj = pp.getPickedNode();

		// loop
		while (obj != null) {

			// get layered node, if possible
			node = null;
			if (obj instanceof LayeredNode) {
				node = (LayeredNode) obj;
			} else if (obj instanceof EdgeRenderer) {
				// Edge renderers resolve to the edge they draw.
				node = (LayeredNode) ((EdgeRenderer) obj).edge;
			}

			if (node != null) {

				// useAll is true for every node that is not a UnitNode, JOverride or
				// ConstraintLabelNode.
				boolean useAll = !(node instanceof UnitNode)
						&& !(node instanceof JOverride)
						&& !(node instanceof ConstraintLabelNode);

				// skip pinned overrides
				if(node instanceof JOverride && node.isPinned()) {
					// do nothing
				} else if (!useAll || CellTransferable.isActive()) {
					// A UnitNode, JOverride or ConstraintLabelNode qualifies when no cell is being
					// dragged. During a drag, JOverride and ConstraintLabelNode nodes are skipped,
					// and other nodes qualify only if includeGroups is set. A qualifying node is
					// returned when none has been chosen before.
					if (includeGroups || !useAll) {
						// if dragging cell, don't select grips or labels
						if (!CellTransferable.isActive()
								|| !(node instanceof JOverride || node instanceof ConstraintLabelNode)) {

							// compare nodes
							if (clicked == null)
								return node;

							if (node.depth > clicked.depth)
								clicked = node;
						}
					}
				}
			}

			// next node
			obj = pp.nextPickedNode();

		}
		
		// Null when no node on the pick path qualifies.
		return clicked;
	}

	public List getModels() {
		return collectModels(false, false);
	}
	
	public List getVisibleSelectedModels() {
		return collectModels(false, true);
	}
	
	/**
	 * Collects the models (or the nodes, if returnNodes is set) of all unpinned items,
	 * optionally only the highlighted ones. Returns null if there are none.
	 */
	public List collectModels(boolean returnNodes, boolean highlighted) {
		
		ArrayList models = new ArrayList();
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			
			LayeredNode item = (LayeredNode)it.next();
			
			if(!item.isPinned()) {
				if(item.asElement()!=null && item.asElement() instanceof LayeringElement) {
					if(!highlighted || item.isHighlighted())
						if(!returnNodes) 
							models.add(item.asElement());
						else
							models.add(item);
				}
			}
		}
		
		// Returns null rather than an empty list, so callers must check for null.
		return models.size() > 0 ? models : null;
	}
	
	public List getSelectedModels() {

		ArrayList models = new ArrayList();
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			
			LayeredNode item = (LayeredNode)it.next();
			// Unlike collectModels, pinned items are included here.
			if(item.isHighlighted() && item.asElement()!=null && item.asElement() instanceof LayeringElement) {
				models.add(item.asElement());
			}
			
		}

		return models.size() > 0 ? models : null;
	}

	public void selectModels(LayeringElement[] elements, boolean selected, boolean first, 
			boolean fireEvent) {

		// if just want to reset selection
		if (elements == null || elements.length==0) {
			// A null or empty array with first=true clears every highlight and sets the selection
			// to null.
			applySelection((LayeredNode)null, selected, first, false, fireEvent);
			return;
		}

		// select specified items
		boolean changed = false;
		// Only the first element that is found gets the first flag, so the rest extend the
		// selection; elements with no item are skipped, and at most one event is fired at the end.
		boolean firstItem = first;
		for (int i = 0; i < elements.length; i++) {

			LayeredNode item = findItem(elements[i]);
			
			if (item != null) {
				if (applySelection(item, selected, firstItem, false, false))
					changed = true;
				firstItem = false;
			}
			
		}
		
		if(changed && fireEvent)
			fireSelectionChanged();
	}
	
	boolean containsAll(LayeringElement[] elements) {
		for (int i = 0; i < elements.length; i++) {
			if (findItem(elements[i]) == null)
				return false;
		}
		return true;
	}	

	LayeredNode findItem(LayeringElement model) {
		
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			
			LayeredNode item = (LayeredNode)it.next();
			
			if (item.matches(model)) {
				return item;
			}
			
			// Besides matches(), a JOverride is found when its Override model equals the given
			// one.
			if(item instanceof JOverride && model instanceof Override) {
				if(((Override)((JOverride)item).asElement()).equals((Override)model))
					return item;				
			}
		}
		
		return null;
	}
	
	public LayeredNode findItemByModel(LayeringElement model) {
		
		if(items!=null) {
			for (Iterator it = items.values().iterator(); it.hasNext();) {
				
				LayeredNode item = (LayeredNode)it.next();
				
				// Compares by identity, not by matches() or equals().
				if (item.asElement()==model) {
					return item;
				}
			}
		}
		
		return null;
	}
	
	public Object getItem(Object node) {
		return items.get(node);
	}

	Object findPreviousItem(Object model) {
		return previousItems.get(model);
	}
	
	boolean applySelection(LayeredNode item, boolean selected, boolean first, 
			boolean allowRangeSelection, boolean fireEvent) {
		LayeredNode[] items = new LayeredNode[] { item };
		return applySelectionToItems(items, selected, first, allowRangeSelection, fireEvent);
	}

	/**
	 * Selects or deselects the given items; if first is set, all other highlighted
	 * items are deselected. Returns whether anything changed.
	 */
	boolean applySelectionToItems(LayeredNode[] sels, boolean selected, boolean first, 
			boolean allowRangeSelection, boolean fireEvent) {

		boolean changed = false;
		
		// Each item falls into one of three cases: in sels while selecting (highlight it), in sels
		// while deselecting (unhighlight it), or outside sels when first is set (unhighlight it).
		// Example: sels={B}, selected=true, first=true, with A highlighted, highlights B,
		// unhighlights A and makes B the selected item.
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			
			LayeredNode item = (LayeredNode)it.next();

			// determine if node selected
			if (containsItem(sels, item) && selected) {

				if (!item.isHighlighted()) {
					item.setHighlighted(true);
					changed = true;
				}
				
				// extend to a range if requested
				if(allowRangeSelection) {
					// Range highlighting can report a change even when the item itself was already
					// highlighted.
					if(!changed)
						changed = selectRangeBetween(item);
					else
						selectRangeBetween(item);
				}
				
				// set selected item
				if (sels.length == 1) {	// sets selected item only if single select
					// A single item becomes selected (and focused if it is a UnitNode); with
					// several items the selected node is reset to null.
					selectItem(item);
				} else {
					// sets selected item to null if multi select
					selectItem(null);
				}

			} else if (containsItem(sels, item) && item.isHighlighted() && !selected) {

				item.setHighlighted(false);
				changed = true;

			} else if (!containsItem(sels, item) && item.isHighlighted() && first) {

				item.setHighlighted(false);
				changed = true;
			} 
		}
		
		// deselect item if null given
		if ((sels == null || sels.length == 0) ||
				(sels.length == 1 && sels[0] == null)) 
			selectItem(null);
		
		// The view is reset only when some highlight changed.
		if(changed) {
			view.resetNodes();
		}
		
		if (changed && fireEvent) {
			fireSelectionChanged();
		}

		return changed;
	}
	
	/**
	 * Highlights the cells lying between the currently selected cell and the given one,
	 * either across rows of the same grid or within a single row.
	 */
	private boolean selectRangeBetween(LayeredNode item) {
		
		boolean changed = false;
		
		// Needs a different, already selected cell. Same row: the cells between the two positions
		// are highlighted, for example cells 1 and 4 of row 3 give cells 1 through 4. Different
		// rows of the same grid: every cell in the rows between is highlighted, for example rows 2
		// and 5 give rows 2 through 5. Different grids: nothing is highlighted.
		if(selected!=null && selected!=item && item.asElement() instanceof Cell && selected.asElement() instanceof Cell) {
		
			LayerGroup2 secondSelectedRow = ((Cell)item.asElement()).getRow();
			LayerGroup2 firstSelectedRow = ((Cell)selected.asElement()).getRow();
			if(secondSelectedRow.getIndex()==firstSelectedRow.getIndex() || secondSelectedRow.getGrid()!=firstSelectedRow.getGrid()) {
				if(secondSelectedRow.getGrid()==firstSelectedRow.getGrid()) {
					Cell cell1 = (Cell)item.asElement();
					Cell cell2 = (Cell)selected.asElement();
					for (Iterator it = items.values().iterator(); it.hasNext();) {
						LayeredNode childItem = (LayeredNode)it.next();
						if(childItem.asElement() instanceof Cell) {
							Cell cell = (Cell)childItem.asElement();
							if(cell.getRow().getGrid()==secondSelectedRow.getGrid() &&
							   cell.getRow().getIndex()==secondSelectedRow.getIndex() &&
									   (cell.getIndexInRow()<=cell1.getIndexInRow() && cell.getIndexInRow()>=cell2.getIndexInRow() ||
											   cell.getIndexInRow()>=cell1.getIndexInRow() && cell.getIndexInRow()<=cell2.getIndexInRow())) {
								childItem.setHighlighted(true);
								changed = true;
							}
						}
					}
				}
			} else {
				for (Iterator it = items.values().iterator(); it.hasNext();) {
					LayeredNode childItem = (LayeredNode)it.next();
					if(childItem.asElement() instanceof Cell) {
						LayerGroup2 row = ((Cell)childItem.asElement()).getRow();
						if(row.getGrid()==secondSelectedRow.getGrid() &&
								(row.getIndex()<=secondSelectedRow.getIndex() && row.getIndex()>=firstSelectedRow.getIndex() ||
								 row.getIndex()>=secondSelectedRow.getIndex() && row.getIndex()<=firstSelectedRow.getIndex())) {
							childItem.setHighlighted(true);
							changed = true;
						}
					}
				}
			}
		}
		
		if(changed) 
			view.resetNodes();
		
		return changed;
	}

	/**
	 * hover
	 */
	void updateHighlights(LayeredNode[] sels) {
		
		boolean selChanged = false;
		
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			LayeredNode item = (LayeredNode)it.next();
			// Sets the hover flag on the given items and clears it on all others. Listeners are
			// told only when some flag changed, and they receive the first entry's model, or null.
			if (containsItem(sels, item) && !item.isHovered()) {
				item.setHovered(true);
				selChanged = true;
			} else if(!containsItem(sels, item) && item.isHovered()){
				item.setHovered(false);
				selChanged = true;
			}
		}
		
		if(selChanged)
			fireHighlighted(sels==null || sels[0]==null ? null : sels[0].asElement());
	}
	
	/**
	 * hover
	 */
	void highlightItem(LayeredNode item) {
		updateHighlights(new LayeredNode[]{item});
	}

	boolean containsItem(LayeredNode[] items, LayeredNode item) {
	
		for (int i = 0; i < items.length; i++) {
			// Matches by identity, or by equal Override models when both nodes are JOverride
			// instances.
			if (item == items[i]) {
				return true;
			}
			
			if(item instanceof JOverride && items[i] instanceof JOverride) {
				if(((Override)((JOverride)item).asElement()).equals((Override)((JOverride)items[i]).asElement()))
					return true;
			}
		}
		
		return false;
	}

	/*
	 * Listeners
	 */
	void addModelListener(ILWModelListener listener) {
		// Duplicates are ignored, so each listener is called once per event.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void removeModelListener(ILWModelListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	void fireSelectionChanged() {
		
		LayeringElement selected = null;
		
		// Every listener receives the view's current selection, not the items passed to the
		// selection call.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ILWModelListener) it.next()).diagramItemSelected(view, view.getSelection());
		}
	}

	public void fireDoubleClicked() {

		// Nothing is fired when the view's selection is null or empty.
		if(view.getSelection()!=null && view.getSelection().size()>0) {
		
			LayeringElement selected = null;
			
			for (Iterator it = listeners.iterator(); it.hasNext();) {
				((ILWModelListener) it.next()).diagramItemDoubleClicked(view, view.getSelection());
			}
		}
	}
	
	void fireHighlighted(Object source) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ILWModelListener) it.next()).diagramItemHighlighted(source);
		}
	}
}
