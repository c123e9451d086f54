/*
 * Tracks the interactive nodes of one diagram canvas and their pressed (selected) and hovered
 * state, picks the node under the pointer, and notifies ILWModelListeners. Nodes are registered in
 * the selected map by pick target. A rebuild runs snapshotAndClear, re-adds nodes through addItem
 * (reusing old ones via getCached), and then calls removeStale to reset leftovers. applySelection
 * updates pressed flags and can extend them over a range through selectRelated. It then updates
 * selection and anchor, refreshes the canvas and fires listener events. Hover changes go through
 * updateSelectionState and fireHighlighted.
 */
package com.miretra.widgets.layering.cells;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.Link;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.dnd.LayeringTransferable;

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
 * Encapsulates the selection logic for a single diagram
 * 
 */
public class SelectionManager {

	public final DiagramCanvas canvas;

	private final ArrayList listeners = new ArrayList();
	/**
	 * Maps each pick target to its node and holds every node added through addItem, not only
	 * pressed ones. Whether a node is selected is kept on the node as its pressed flag.
	 */
	final HashMap selected = new HashMap();

	/**
	 * Starts null. getCached and removeStale dereference it, so snapshotAndClear must run before
	 * either is called.
	 */
	HashMap previousSelected = null;

	public boolean multiSelect = false;

	boolean allowSelect = true;

	/**
	 * The last node pressed on its own. anchor follows it only for CellNode values or null.
	 */
	AbstractCellNode selection = null;

	AbstractCellNode anchor = null;

	// in model coordinates
	Point2D dragOrigin = null;

	LayerActionDispatcher styles;

	/**
	 * Constructor for SelectionManager.
	 */
	public SelectionManager(DiagramCanvas canvas, LayerActionDispatcher styles) {
		this.canvas = canvas;
		this.styles = styles;

	}

	/**
	 * HashMap.clone is shallow, so both maps share the same node objects until removeStale decides
	 * which ones to reset.
	 */
	void snapshotAndClear() {
		previousSelected = (HashMap) selected.clone();
		selected.clear();
		selection = null;
		anchor = null;

		LayeringTransferable.endDrag();
	}

	void disposeAll() {
		Iterator iter = selected.values().iterator();
		while (iter.hasNext()) {
			((AbstractCellNode) iter.next()).reset();

		}

		selected.clear();
	}

	void removeStale() {
		Iterator iter = previousSelected.values().iterator();
		while (iter.hasNext()) {
			AbstractCellNode item = (AbstractCellNode) iter.next();
			// A stale node survives if anything is registered again under its key, even a
			// different node object.
			if (selected.get(item.getPickTarget()) == null) {
				item.reset();
			}
		}
		previousSelected.clear();
	}

	public JComponent getView() {
		return canvas;
	}

	void addItem(AbstractCellNode item) {
		// The first node registered under a key wins, and later ones with the same pick target are
		// ignored.
		if (!selected.containsKey(item.getPickTarget())) {
			selected.put(item.getPickTarget(), item);
		}
	}

	/**
	 * Remove any items with the given class
	 */
	void removeByClass(Class aClass) {
		for (Iterator i = selected.values().iterator(); i.hasNext();) {
			// The class must match exactly, so subclasses stay in the map. Removing through the
			// iterator avoids a concurrent-modification failure.
			if (((AbstractCellNode) i.next()).getClass().equals(aClass))
				i.remove();
		}
	}

	public void setAllowSelect(boolean allowSelect) {
		this.allowSelect = allowSelect;
	}

	/**
	 * Sets the selection.
	 * 
	 * @param selection
	 *            The selection to set
	 */
	public void setSelection(AbstractCellNode selection) {
		this.selection = selection;

		// Pressing an edge or label changes selection but leaves anchor on the last cell.
		if (selection instanceof CellNode || selection == null) {
			anchor = selection;
		}
	}

	/**
	 * Returns the selection.
	 * 
	 * @return AbstractCellNode
	 */
	public AbstractCellNode getSelection() {
		return selection;
	}

	/**
	 * Sets the multiSelect.
	 * 
	 * @param multiSelect
	 *            The multiSelect to set
	 */
	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	/**
	 * Sets the dragOrigin.
	 * 
	 * @param dragOrigin
	 *            The dragOrigin to set
	 */
	public void setDragOrigin(Point2D dragOrigin) {
		// localToView changes the point passed to it, so the clone keeps the caller's point
		// unchanged. The stored point is in view coordinates.
		this.dragOrigin = (dragOrigin != null) ? canvas.getCamera().localToView(
				(Point2D) dragOrigin.clone())
				: null;

		canvas.rootNode.refresh();
	}

	/**
	 * Picks the item at the given view coordinates
	 */
	public synchronized AbstractCellNode selectAt(int x, int y) {
		return pickItemAt(new Point(x, y));
	}

	/**
	 * Pick the top-most item at the given point, according to filter criteria
	 */
	public synchronized AbstractCellNode pickItemAt(Point2D p) {
		// Returns null while any camera activity is running.
		if (canvas.getRoot().getActivityScheduler().getActivitiesReference().size() > 0)
			return null;

		AbstractCellNode best = null;

		// Picks with a 1-pixel halo and walks every node on the pick path.
		PPickPath path = canvas.getCamera().pick(p.getX(), p.getY(), 1);

		for (PNode node = path.getPickedNode(); node != null; node = path
				.nextPickedNode()) {

			AbstractCellNode item = null;
			if (node instanceof AbstractCellNode) {
				item = (AbstractCellNode) node;
			} else if (node instanceof LayerElementNode) {
				// A LayerElementNode counts as its cell.
				item = (AbstractCellNode) ((LayerElementNode) node).cell;
			}

			if (item != null) {
				// Any node that is not a cell, edge or label counts as structure.
				boolean structure = !(item instanceof CellNode)
						&& !(item instanceof EdgeNode)
						&& !(item instanceof LabelNode);

				if (!(item instanceof EdgeNode && item.isCollapsed())
						&& (!structure || LayeringTransferable.isDragActive())
						&& (allowSelect || !structure)) {

					if (!LayeringTransferable.isDragActive()
							|| !((item instanceof EdgeNode) || (item instanceof LabelNode))) {
						// The first node that passes the filters is returned at once.
						if (best == null) {
							best = item;
							return best;
						} else if (item.depth > best.depth) {
							best = item;
						}
					}
				}
			}

		}
		return best;
	}

	public List getSelectedObjects() {
		return collectSelected(false, false);
	}

	public List getSelectedObjectsFiltered() {
		return collectSelected(false, true);
	}

	/**
	 * @pressedOnly should only pressed objects be considered?
	 * @return a list of model objects of whatever selected, or null if nothin
	 *         selected
	 */
	public List collectSelected(boolean nodes, boolean pressedOnly) {
		// Collapsed nodes and nodes whose model object is null or not a Component2 are skipped.
		// pressedOnly keeps only pressed nodes, and nodes=true returns nodes instead of model
		// objects. An empty result comes back as null.
		ArrayList result = new ArrayList();
		Iterator iter = selected.values().iterator();
		while (iter.hasNext()) {
			AbstractCellNode item = (AbstractCellNode) iter.next();
			if (!item.isCollapsed() && item.getModelObject() != null
					&& item.getModelObject() instanceof Component2
					&& (!pressedOnly || item.isPressed())) {

				if (!nodes)
					result.add(item.getModelObject());
				else
					result.add(item);
			}
		}
		return result.size() > 0 ? result : null;
	}

	public List getMarkedObjects() {
		ArrayList result = new ArrayList();
		Iterator iter = selected.values().iterator();
		while (iter.hasNext()) {
			AbstractCellNode item = (AbstractCellNode) iter.next();
			// Unlike collectSelected, this list keeps collapsed nodes as long as they are pressed.
			if (item.isPressed() && item.getModelObject() != null
					&& item.getModelObject() instanceof Component2) {

				result.add(item.getModelObject());
			}
		}
		return result.size() > 0 ? result : null;
	}

	/**
	 * Set the selected elements to be those given
	 */
	public void setSelectedObjects(Component2[] ces, boolean select,
			boolean isMultiSelect, boolean notify) {

		if (ces == null || ces.length == 0) {
			// Passing a single null item leaves selection cleared and unpresses every node when
			// isMultiSelect is true.
			selectItem((AbstractCellNode) null, select, isMultiSelect, false, notify);
		} else {
			boolean refresh = false;
			for (int i = 0; i < ces.length; i++) {

				AbstractCellNode item = findItem(ces[i]);
				if (item != null) {
					// Each call skips notification, so at most one event fires at the end.
					if (selectItem(item, select, isMultiSelect, false, false))
						refresh = true;
					// With ces {a, b} and isMultiSelect true, a's call unpresses all other nodes
					// and b's call leaves a pressed.
					isMultiSelect = false;// only the first call checks this
				}

			}

			if (refresh && notify) {
				fireSelectionChanged();
			}
		}
	}

	/**
	 * Returns true when each element has a registered node, and also for an empty array.
	 */
	boolean isAllSelected(Component2[] ces) {
		for (int i = 0; i < ces.length; i++) {
			boolean found = false;
			if (findItem(ces[i]) == null) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Find the item that matches the given element
	 */
	AbstractCellNode findItem(Component2 ce) {
		// Looks the element up by key first, then tries each node's matches. For edges it falls
		// back to Link equality.
		AbstractCellNode grame = (AbstractCellNode) selected.get(ce);

		if (grame != null)
			return grame;

		Iterator iter = selected.values().iterator();
		while (iter.hasNext()) {
			AbstractCellNode item = (AbstractCellNode) iter.next();

			if (item.matches(ce))
				return item;
			else if (item instanceof EdgeNode && ce instanceof Link) {

				if (((Link) ((EdgeNode) item).getModelObject()).equals((Link) ce))
					return item;
			}
		}
		return null;
	}

	/**
	 * Find the item that refers to modelObject
	 */
	public AbstractCellNode findItemFor(Component2 modelObject) {
		if (selected != null) {
			AbstractCellNode grame = (AbstractCellNode) selected.get(modelObject);

			if (grame != null)
				return grame;

			Iterator iter = selected.values().iterator();
			while (iter.hasNext()) {
				AbstractCellNode item = (AbstractCellNode) iter.next();

				// The fallback compares model objects by identity.
				if (item.getModelObject() == modelObject) {
					return item;
				}
			}
		}

		return null;
	}

	Object getCached(Object modelObject) {
		// Returns the node held under this key before the last snapshot so a rebuild can reuse it.
		return previousSelected.get(modelObject);
	}

	public Object getItem(Object key) {
		return selected.get(key);
	}

	boolean selectItem(AbstractCellNode item, boolean select, boolean isMultiSelect,
			boolean relate, boolean notify) {
		return applySelection(new AbstractCellNode[] { item }, select, isMultiSelect,
				relate, notify);
	}

	/**
	 * @param items
	 *            one item, or possiby more if multiselect is true
	 */
	boolean applySelection(AbstractCellNode[] items, boolean select,
			boolean isMultiSelect, boolean relate, boolean notify) {

		boolean visualChange = false;

		Iterator iter = selected.values().iterator();
		while (iter.hasNext()) {
			AbstractCellNode item = (AbstractCellNode) iter.next();

			// A node in items gets pressed when select is true, and relate may extend the press
			// over a range.
			if (containsItem(items, item) && select) {
				if (!item.isPressed()) {
					item.setPressed(true);
					visualChange = true;
				}

				// selectRelated refreshes the canvas on its own when it changes something.
				if (relate) {// if there's already a change, that'll trigger a
					// refresh
					if (!visualChange)
						visualChange = selectRelated(item);
					else
						selectRelated(item);
				}

				// A single item becomes selection, while several items clear it.
				if (items.length == 1)
					setSelection(item);
				else
					setSelection(null);
			} else if (containsItem(items, item) && item.isPressed() && !select) {
				item.setPressed(false);
				visualChange = true;
			} else if (!containsItem(items, item) && item.isPressed()) {
				if (isMultiSelect) {
					item.setPressed(false);
					visualChange = true;
				}
			}
		}

		// An empty array or a lone null item clears selection.
		if (items == null || items.length == 0
				|| (items.length == 1 && items[0] == null))
			setSelection(null);

		if (visualChange) {
			canvas.refreshSelection();
		}

		if (visualChange && notify)
			fireSelectionChanged();

		return visualChange;
	}

	private boolean selectRelated(AbstractCellNode item) {
		// select anything in between the current selection and the given item
		boolean visualChange = false;
		// A range needs an existing, different selection and Cell model objects on both nodes.
		if (selection != null && selection != item
				&& item.getModelObject() instanceof Cell
				&& selection.getModelObject() instanceof Cell) {
			Row row1 = ((Cell) item.getModelObject()).getRow();
			Row row2 = ((Cell) selection.getModelObject()).getRow();

			// Rows with different indices in one hierarchy press every cell whose row lies between
			// them, inclusive and in either order. For example, rows 5 and 2 press all cells of
			// rows 2 to 5.
			if (row1.getIndex() != row2.getIndex()
					&& row1.getHierarchy() == row2.getHierarchy()) {
				// vertical selection
				Iterator iter = selected.values().iterator();
				while (iter.hasNext()) {
					AbstractCellNode next = (AbstractCellNode) iter.next();
					if (next.getModelObject() instanceof Cell) {
						Row row = ((Cell) next.getModelObject()).getRow();
						if (row.getHierarchy() == row1.getHierarchy()) {
							if ((row.getIndex() <= row1.getIndex() && row.getIndex() >= row2
									.getIndex())
									|| (row.getIndex() >= row1.getIndex() && row
											.getIndex() <= row2.getIndex())) {
								next.setPressed(true);
								visualChange = true;
							}
						}
					}
				}
			} else if (row1.getHierarchy() == row2.getHierarchy()) {
				// horizontal selection

				Cell cell1 = (Cell) item.getModelObject();
				Cell cell2 = (Cell) selection.getModelObject();

				Iterator iter = selected.values().iterator();
				while (iter.hasNext()) {
					AbstractCellNode next = (AbstractCellNode) iter.next();
					if (next.getModelObject() instanceof Cell) {
						Cell cell = (Cell) next.getModelObject();
						if (cell.getRow().getHierarchy() == row1.getHierarchy()
								&& cell.getRow().getIndex() == row1.getIndex()) {
							if ((cell.getRowIndex() <= cell1.getRowIndex() && cell
									.getRowIndex() >= cell2.getRowIndex())
									|| (cell.getRowIndex() >= cell1.getRowIndex() && cell
											.getRowIndex() <= cell2.getRowIndex())) {
								next.setPressed(true);
								visualChange = true;
							}
						}
					}
				}
			}
		}

		if (visualChange)
			canvas.refreshSelection();

		return visualChange;
	}

	void selectSingle(AbstractCellNode item) {
		updateSelectionState(new AbstractCellNode[] { item });
	}

	/**
	 * Hovers exactly the given nodes and un-hovers all others. A change reports the first item's
	 * model object, or null.
	 */
	void updateSelectionState(AbstractCellNode[] items) {

		boolean visualChange = false;

		Iterator iter = selected.values().iterator();
		while (iter.hasNext()) {
			AbstractCellNode item = (AbstractCellNode) iter.next();

			if (containsItem(items, item) && !item.isHovered()) {
				item.setHover(true);
				visualChange = true;
			} else if (!containsItem(items, item) && item.isHovered()) {
				item.setHover(false);
				visualChange = true;
			}
		}

		if (visualChange) {
			fireHighlighted(items != null && items[0] != null ? items[0]
					.getModelObject() : null);
		}
	}

	boolean containsItem(AbstractCellNode[] items, AbstractCellNode item) {
		for (int i = 0; i < items.length; i++) {
			AbstractCellNode found = items[i];

			// Edge nodes with equal Links count as the same item even when they are different node
			// objects.
			if (item == found) {
				return true;
			} else if (item instanceof EdgeNode && found instanceof EdgeNode
					&& ((Link) ((EdgeNode) item).getModelObject())
							.equals((Link) ((EdgeNode) found).getModelObject())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a selectionListener.
	 */
	void addSelectionListener(ILWModelListener listener) {
		// Duplicates are found with equals and are not added twice.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	void removeSelectionListener(ILWModelListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}

	void fireSelectionChanged() {
		List selected = null;

		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ILWModelListener element = (ILWModelListener) iter.next();

			// getSelectedItems2 is read again for each listener.
			element.diagramItemSelected(canvas, canvas.getSelectedItems2());
		}
	}

	public void fireDoubleClicked(Object eventObj) {
		// Fires only when the canvas reports a non-empty selection. Holding Alt sets open to
		// false, and loc is the node picked at the event position, which may be null.
		if (canvas.getSelectedItems2() != null && canvas.getSelectedItems2().size() > 0) {
			AbstractCellNode loc = null;
			boolean open = true;
			if (eventObj instanceof PInputEvent) {
				open = !((PInputEvent) eventObj).isAltDown();
				loc = pickItemAt(((PInputEvent) eventObj).getCanvasPosition());
			}
			List selected = null;

			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				ILWModelListener element = (ILWModelListener) iter.next();
				element.diagramItemDoubleClicked(canvas, canvas.getSelectedItems2(), loc,
						open);
			}
		}
	}

	public void fireRenameRequested(Object eventObj) {
		if (canvas.getSelectedItems2() != null && canvas.getSelectedItems2().size() > 0) {
			AbstractCellNode loc = null;
			boolean open = true;
			if (eventObj instanceof PInputEvent) {
				open = !((PInputEvent) eventObj).isAltDown();
				loc = pickItemAt(((PInputEvent) eventObj).getCanvasPosition());
			}
			List selected = null;

			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				ILWModelListener element = (ILWModelListener) iter.next();
				// Each listener receives only the picked node, which may be null.
				element.renameCell(loc);
			}
		}
	}

	void fireHighlighted(Object obj) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			ILWModelListener element = (ILWModelListener) iter.next();
			// obj may be null when nothing is hovered.
			element.diagramItemHighlighted(obj);
		}
	}

}
