package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.LayeringOptions;
import com.miretra.widgets.layering.dnd.CellTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.event.PInputEvent;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * Keeps track of the items shown in the diagram together with their
 * selection, focus and highlight state, and notifies the model listeners
 * about changes.<p>
 *
 * A snapshot of the current items is kept so that items which are no longer
 * present after an update can be released.
 */
public class SelectionController {

	/**
	 * The canvas this controller works on. It is null when built with the no-argument constructor,
	 * yet picking, refreshing, the drag origin and all notifications dereference it.
	 */
	public final DiagramCanvas canvas;
	

	private final ArrayList listeners = new ArrayList();
	
	/**
	 * Current items keyed by their user object. Each key holds at most one item, the first one
	 * registered through addItem.
	 */
	final HashMap selectionMap = new HashMap();

	/**
	 * Null until snapshot() first runs; removeStaleItems and getSnapshotItem need a snapshot to
	 * exist.
	 */
	HashMap previousSelection = null;

	public boolean suppressEvents = false;

	public boolean selectionEnabled = true;

	public boolean multiSelect = false;
	
	public boolean locked = false;
	
	boolean nonEdgeSelectable = true;
	
	DiagramItem focusItem = null;
	
	DiagramItem lastEdgeItem = null;
	
	Point2D dragOrigin = null;

	// handles the commands of the cell markers
	CommandDispatcher dispatcher;

	public LayeringOptions model;
	
	public SelectionController() {
		this(null, null);
	}

	public SelectionController(DiagramCanvas canvas, CommandDispatcher dispatcher) {
		this.canvas = canvas;
		this.dispatcher = dispatcher;
	}

	/**
	 * Moves the current items into the snapshot and starts a new item set.
	 */
	void snapshot() {
		// Shallow copy: the items move to the snapshot unreleased, so they stay usable until
		// removeStaleItems decides which of them to release.
		previousSelection = (HashMap) selectionMap.clone();
		selectionMap.clear();
		// Focus and last edge item would otherwise keep pointing at items of the old set.
		focusItem = null;
		lastEdgeItem = null;
		// clear drag-drop state
		CellTransferable.endDrag();
	}

	/**
	 * Releases all current items and forgets them.
	 */
	void clearItems() {
		Iterator iter = selectionMap.values().iterator();
		while (iter.hasNext())
			((DiagramItem) iter.next()).release();
		selectionMap.clear();
	}

	/**
	 * Releases the snapshot items that are no longer current.
	 */
	void removeStaleItems() {
		// Call after the new items were added. A snapshot item stays unreleased whenever its key
		// was registered again, even if a different item now holds that key.
		Iterator iter = previousSelection.values().iterator();
		while (iter.hasNext()) {
			DiagramItem item = (DiagramItem) iter.next();
			// release any items not among the current ones
			if (selectionMap.get(item.getUserObject()) == null)
				item.release();
		}
		previousSelection.clear();
	}

	/**
	 * Return the canvas
	 */
	public JComponent getView() {
		return canvas;
	}

	/**
	 * 
	 * @param item
	 *            the item to register under its user object
	 */
	void addItem(DiagramItem item) {
		// A second item with a key already present is neither stored nor released here.
		if (!selectionMap.containsKey(item.getUserObject()))
			selectionMap.put(item.getUserObject(), item);
	}

	
	/**
	 *
	 */
	public void setNonEdgeSelectable(boolean nonEdgeSelectable) {
		this.nonEdgeSelectable = nonEdgeSelectable;
	}
	
	/**
	 * 
	 */
	public void setFocusItem(DiagramItem item) {
		this.focusItem = item;
		// only cell nodes (or nothing) are remembered as the last edge item
		if (item instanceof CellNode || item == null)
			this.lastEdgeItem = item;
	}

	
	/**
	 * 
	 */
	public DiagramItem getFocusItem() {
		return focusItem;
	}
	
	/**
	 * 
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * 
	 * @param pt
	 *            Point in camera coordinates, or null to clear the origin
	 */
	public void setDragOrigin(Point2D pt) {
		// Piccolo's localToView transforms the given point in place, so a copy is converted and
		// the caller's point stays in camera coordinates. The stored origin is in view
		// coordinates.
		this.dragOrigin = pt!=null? canvas.getCamera().localToView((Point2D)pt.clone()) : null;
		// Redraws the outline that runs towards the drag origin.
		canvas.rootNode.refresh();
	}
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @return An instance of DiagramItem or null
	 */
	public synchronized DiagramItem pickItem(int x, int y) {
		return pickItem(new Point(x, y));
	}

	/**
	 * 
	 * @param pt
	 *            Point to pick at
	 * @return An instance of DiagramItem or null
	 */
	public synchronized DiagramItem pickItem(Point2D pt) {
		return pickTopItem(pt, false);
	}

	/**
	 * 
	 * @param pt
	 *            Point to pick at
	 * @return An instance of DiagramItem or null
	 */
	public synchronized DiagramItem pickTopItem(Point2D pt, boolean includeHidden) {
		// nothing is picked while activities are running
		if (canvas.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
			return null;

		DiagramItem picked = null;
		// Picks with a one-pixel halo around the point.
		PPickPath path = canvas.getCamera().pick(pt.getX(), pt.getY(), 1);
		PNode node = path.getPickedNode();

		while (node != null) {
			DiagramItem item = null;
			// With includeHidden set, relation renderers are not resolved to their items at all,
			// so only DiagramItem nodes can be picked.
			if (node instanceof DiagramItem)
				item = (DiagramItem) node;
			else if (!includeHidden && node instanceof RelationRenderer) {
				item = (DiagramItem) ((RelationRenderer) node).item;
				if (item.isHidden())
					item = null;
			}
			if (item != null) {
				// anything other than cell nodes, overrides and markers counts as an edge
				boolean isEdge = !((item instanceof CellNode) || (item instanceof OverrideItem) || (item instanceof CellMarker));
				// Reads as: a hidden override is never selectable; otherwise edges are selectable
				// only during a drag, other items always.
				boolean isSelectable = (item instanceof OverrideItem) && item.isHidden() ? false : CellTransferable.isDragging()
						|| !isEdge;

				// Turning nonEdgeSelectable off excludes edges even during a drag.
				isSelectable &= nonEdgeSelectable || !isEdge;
				
				// never pick overrides or markers while dragging
				isSelectable &= !CellTransferable.isDragging()? true : !(item instanceof OverrideItem) && !(item instanceof CellMarker);

				// The first selectable node along the pick path is the one returned.
				if (isSelectable) {
					if (picked == null)
						return item;
					if (item.order > picked.order)
						picked = item;
				}
			}
			node = path.nextPickedNode();
		}

		return picked;
	}

	/**
	 * 
	 */
	public List<?> getSelectedModels() {
		return collectSelection(false, true);
	}

	/**
	 * 
	 */
	public List<?> collectSelection(boolean items, boolean selected) {
		// With items true the diagram items are collected, otherwise their layer objects; with
		// selected false unselected items are included too. Hidden items and items whose layer
		// object is not a LayeringItem are skipped.
		List selection = new ArrayList();
		for (Iterator iter = selectionMap.values().iterator(); iter.hasNext();) {
			DiagramItem item = (DiagramItem) iter.next();
			if (!item.isHidden() && item.getLayerObject()!=null && item.getLayerObject() instanceof LayeringItem && (!selected || item.isSelected())) {
				if (!items)
					selection.add(item.getLayerObject());
				else
					selection.add(item);
			}
		}
		// An empty result is returned as null, not as an empty list.
		return selection.size() > 0 ? selection : null;
	}
	
	/**
	 * 
	 */
	public List getSelectedModelList() {
		// Unlike collectSelection, hidden items are included here. Returns null when nothing is
		// selected.
		List selection = new ArrayList();
		for (Iterator iter = selectionMap.values().iterator(); iter.hasNext();) {
			DiagramItem item = (DiagramItem) iter.next();
			if (item.isSelected() && item.getLayerObject()!=null && item.getLayerObject() instanceof LayeringItem)
				selection.add(item.getLayerObject());
		}
		return selection.size() > 0 ? selection : null;
	}
	
	/**
	 * 
	 */
	public void setSelection(LayeringItem[] items, boolean selected, boolean exclusively, boolean force) {
		// An empty request selects a null item: when exclusive, every selected item is deselected;
		// the focus is cleared either way.
		if (items == null || items.length == 0) 
			select((DiagramItem) null, selected, exclusively, false, force);
		else {
			boolean changed = false;
			// Only the first item found is applied exclusively, so later items do not deselect
			// earlier ones. Each single select moves the focus, leaving it on the last item found.
			// Elements without an item are skipped.
			boolean x = exclusively;
			for (int i = 0; i < items.length; i++) {
				DiagramItem item = findItem(items[i]);
				if (item != null) {
					if (select(item, selected, x, false, false))
						changed = true;
					x = false;
				}
			}
			// listeners are notified once, after all items were processed
			if (changed && force)
				fireSelectionChanged();
		}
	}

	/**
	 * 
	 */
	boolean allSelected(LayeringItem[] items) {
		// Checks only that every element has an item in the current set; selection state is not
		// read. An empty array yields true.
		for (int i = 0; i < items.length; i++) {
			if (findItem(items[i]) == null)
				return false;
		}
		return true;
	}

	/**
	 * 
	 */
	DiagramItem findItem(LayeringItem owner) {
		// Fast path by key; the fallback scans every item, so a miss costs a full pass.
		DiagramItem item = (DiagramItem) selectionMap.get(owner);
		if (item != null)
			return item;

		// linear search, overrides are matched by equality
		for (Iterator iter = selectionMap.values().iterator(); iter.hasNext();) {
			item = (DiagramItem) iter.next();
			if (item.matchesElement(owner))
				return item;
			else if (item instanceof OverrideItem && owner instanceof com.miretra.foundation.layering.Override
					&& ((com.miretra.foundation.layering.Override) ((OverrideItem) item).getLayerObject())
							.equals((com.miretra.foundation.layering.Override) owner))
				return item;
		}

		return null;
	}

	/**
	 * 
	 */
	public DiagramItem findItemByModel(LayeringItem owner) {
		if (selectionMap != null) {
			DiagramItem item = (DiagramItem) selectionMap.get(owner);
			if (item != null)
				return item;

			// linear search by identity of the layer object
			for (Iterator iter = selectionMap.values().iterator(); iter.hasNext();) {
				item = (DiagramItem) iter.next();
				if (item.getLayerObject() == owner)
					return item;
			}
		}
		return null;
	}

	/**
	 * 
	 */
	Object getSnapshotItem(Object key) {
		// Throws until snapshot() has run at least once.
		return previousSelection.get(key);
	}

	/**
	 * Returns the current item for the key, or null if there is none.
	 */
	public Object getItem(Object key) {
		return selectionMap.get(key);
	}

	/**
	 * Simple method to turn on/off selection of a single item
	 */
	boolean select(DiagramItem item, boolean selected, boolean exclusive, boolean followEdges, boolean force) {
		return applySelection(new DiagramItem[] { item }, selected, exclusive, followEdges, force);
	}

	/**
	 * Selects or deselects the given items. When exclusive, all other items
	 * are deselected; when related, the cells between the focus item and a
	 * selected item are selected too.
	 * 
	 * @return true iff the selection changed
	 */
	boolean applySelection(DiagramItem[] items, boolean selected, boolean exclusive, boolean related, boolean force) {
		boolean changed = false;
		for (Iterator iter = selectionMap.values().iterator(); iter.hasNext();) {
			DiagramItem curr = (DiagramItem) iter.next();
			if (containsItem(items, curr) && selected) {
				if (!curr.isSelected()) {
					curr.setSelected(true);
					changed = true;
				}
				// Related cells are added before the focus moves below, so the range runs from the
				// previous focus item to this one.
				if (related) {
					// The call is made in both branches so related cells are selected even when
					// changed is already true.
					if (!changed)
						changed = selectRelatedEdges(curr);
					else
						selectRelatedEdges(curr);
				}
				// set focus item
				if (items.length == 1)
					setFocusItem(curr);
				else
					setFocusItem((DiagramItem) null);
			}
			// optionally deselect
			else if (containsItem(items, curr) && curr.isSelected() && !selected) {
				curr.setSelected(false);
				changed = true;
			} else if (!containsItem(items, curr) && curr.isSelected() && exclusive) {
				curr.setSelected(false);
				changed = true;
			}
		}
		
		// unset focus if necessary
		if (items == null || items.length == 0 || (items.length == 1 && items[0] == null))
			setFocusItem((DiagramItem) null);
		
		// Items are repainted on any change, but listeners hear of it only when force is set.
		if (changed)
			this.canvas.refreshItems();
		
		if (changed && force)
			fireSelectionChanged();
		return changed;
	}

	/**
	 * Selects the cells lying between the focus item and the given cell item.
	 * 
	 * @return true iff the selection was modified
	 */
	private boolean selectRelatedEdges(DiagramItem item) {
		// Returns false without a focus item or when the item is the focus itself; cells in
		// different grids are never linked.
		boolean changed = false;
		// nothing to do unless there is a prev item selected and cell selected
		if (focusItem == null || focusItem == item)
			return changed;
		Object o1 = item.getLayerObject();
		Object o2 = focusItem.getLayerObject();
		// only work with cell elements
		if (o1 instanceof LayeringCell && o2 instanceof LayeringCell) {
			LayeringCell cell1 = (LayeringCell) o1;
			LayeringCell cell2 = (LayeringCell) o2;

			Row r1 = cell1.getRow();
			Row r2 = cell2.getRow();

			// different rows of the same grid: select the cells of all rows in between
			if (r1.getIndex() != r2.getIndex() && r1.getGrid() == r2.getGrid()) {
				// Rows are compared by index, inclusive and in either order: focus in row 2 and
				// item in row 5 select every cell of rows 2 to 5 of that grid.
				Iterator iter = selectionMap.values().iterator();
				while (iter.hasNext()) {
					DiagramItem curr = (DiagramItem) iter.next();
					if (curr.getLayerObject() instanceof LayeringCell) {
						Row r0 = ((LayeringCell) curr.getLayerObject()).getRow();
						if (r0.getGrid() != r1.getGrid())
							continue;
						if (r0.getIndex() <= r1.getIndex() && r0.getIndex() >= r2.getIndex() || r0.getIndex() >= r1.getIndex()
								&& r0.getIndex() <= r2.getIndex()) {
							// Counts as a change even when the cell was already selected, the two
							// end cells included.
							curr.setSelected(true);
							changed = true;
						}
					}
				}
			}
			// same row: select the cells in between
			else if (r1.getGrid() == r2.getGrid()) {
				// Same grid and same row index: cell indexes form the range, e.g. focus at 1 and
				// item at 4 select cells 1 to 4 of that row.
				cell1 = (LayeringCell) item.getLayerObject();
				cell2 = (LayeringCell) focusItem.getLayerObject();
				Iterator iter = selectionMap.values().iterator();
				while (iter.hasNext()) {
					DiagramItem curr = (DiagramItem) iter.next();
					if (curr.getLayerObject() instanceof LayeringCell) {
						LayeringCell c = (LayeringCell) curr.getLayerObject();
						if (c.getRow().getGrid() != r1.getGrid() || c.getRow().getIndex() != r1.getIndex())
							continue;
						if (c.getIndex() <= cell1.getIndex() && c.getIndex() >= cell2.getIndex() || c.getIndex() >= cell1.getIndex()
								&& c.getIndex() <= cell2.getIndex()) {
							curr.setSelected(true);
							changed = true;
						}
					}
				}
			}
		}

		if (changed)
			this.canvas.refreshItems();
		return changed;
	}

	/**
	 * Highlights a single item.
	 * @param item
	 */
	void highlightItem(DiagramItem item) {
		this.updateHighlight(new DiagramItem[] {item});
	}

	/**
	 * Highlights the given items and removes the highlight from all others.
	 */
	void updateHighlight(DiagramItem[] items) {
		// Items must be non-null with at least one element; highlightItem(null) clears every
		// highlight.
		boolean changed = false;
		for (Iterator iter = selectionMap.values().iterator(); iter.hasNext();) {
			DiagramItem curr = (DiagramItem) iter.next();
			if (containsItem(items, curr)) {
				if (!curr.isHighlighted()) {
					curr.setHighlighted(true);
					changed = true;
				}
			}
			// optionally disable
			else if (!containsItem(items, curr) && curr.isHighlighted()) {
				curr.setHighlighted(false);
				changed = true;
			}
		}
		// Only the layer object of the first item is reported, or null when that item is null.
		if (changed)
			fireHighlight(items != null ? (items[0] != null ? items[0].getLayerObject() : null) : null);
	}

	/**
	 * Two distinct override items count as the same when their overrides are equal, so a match
	 * does not depend on item identity.
	 */
	boolean containsItem(DiagramItem[] items, DiagramItem item) {
		for (int i = 0; i < items.length; i++) {
			DiagramItem candidate = items[i];
			if (item == candidate)
				return true;
			else if (item instanceof OverrideItem && candidate instanceof OverrideItem
					&& ((com.miretra.foundation.layering.Override) ((OverrideItem) item).getLayerObject())
							.equals((com.miretra.foundation.layering.Override) ((OverrideItem) candidate).getLayerObject()))
				return true;
		}
		return false;
	}

	/**
	 * Adds a new model listener
	 */
	void addListener(ILWModelListener listener) {
		// Duplicates are ignored; listeners are notified in registration order.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * 
	 */
	void fireSelectionChanged() {
		DiagramItem dItem = null;
		Iterator listenerIter = listeners.iterator();
		while (listenerIter.hasNext()) {
			ILWModelListener listener = (ILWModelListener) listenerIter.next();
			// Listeners receive the canvas's selected items, not the ones collected by this
			// controller.
			listener.diagramItemSelected(this.canvas, this.canvas.getSelectedItems());
		}
	}

	/**
	 * 
	 * @param evt
	 */
	public void fireDoubleClick(Object evt) {
		if (this.canvas.getSelectedItems() != null && this.canvas.getSelectedItems().size() > 0) {
			DiagramItem dItem = null;
			// holding alt clears the override flag
			boolean override = true;
			if (evt instanceof PInputEvent) {
				// Holding Alt passes override as false; events other than PInputEvent give a null
				// item and override true.
				override = !((PInputEvent) evt).isAltDown();
				// Includes hidden items, though relation renderers are then skipped (see
				// pickTopItem).
				dItem = pickTopItem(((PInputEvent) evt).getCanvasPosition(), true);
			}
			Iterator listenerIter = listeners.iterator();
			while (listenerIter.hasNext()) {
				ILWModelListener listener = (ILWModelListener) listenerIter.next();
				listener.diagramItemDoubleClicked(this.canvas, this.canvas.getSelectedItems(), dItem, override);
			}
		}
	}

	/**
	 */
	public void fireRename(Object evt) {
		if (this.canvas.getSelectedItems() != null && this.canvas.getSelectedItems().size() > 0) {
			DiagramItem dItem = null;
			if (evt instanceof PInputEvent) {
				// The picked item may be null; listeners are called anyway.
				dItem = pickItem(((PInputEvent) evt).getCanvasPosition());
			}
			Iterator listenerIter = listeners.iterator();
			while (listenerIter.hasNext()) {
				ILWModelListener listener = (ILWModelListener) listenerIter.next();
				listener.renameCell(dItem);
			}
		}
	}

	/**
	 * 
	 * @param obj
	 */
	void fireHighlight(Object obj) {
		Iterator listenerIter = listeners.iterator();
		while (listenerIter.hasNext()) {
			ILWModelListener listener = (ILWModelListener) listenerIter.next();
			listener.diagramItemHighlighted(obj);
		}
	}
}
