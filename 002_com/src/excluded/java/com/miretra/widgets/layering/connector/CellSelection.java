/*
 * Keeps the registry of diagram items shown on a Piccolo canvas, and the selection state over
 * them. As the diagram is built, items are registered by key into cellMap. clearAll copies that
 * map into oldCellMap before a rebuild, and removeOld afterwards calls prepare on items that were
 * not registered again, so removeOld must run after clearAll. Picking walks the camera's pick path
 * to turn a screen point into an item. applySelection and updateMarks set each item's mark, and
 * the current item anchors range selection in selectRelated. Listeners added through addListener
 * are told of selection, highlight, double-click and rename events.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.widgets.layering.ILWModelListener;
import com.miretra.widgets.layering.LayeringContext;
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

public class CellSelection {

    // ================================================================
    /*
     * FIELDS
     */
    private final ArrayList /* ILWModelListener */ listeners = new ArrayList();

    /**
     * Canvas used for picking, refreshing and as the source passed to listeners; the no-argument
     * constructor leaves it null, so those paths need the two-argument constructor.
     */
    public final DiagramCanvas diagram;

    /**
     * Keys come from each item's getKey(); findItem and findCell first try the model itself as the
     * key, so their fast path only hits when key and model coincide.
     */
    final HashMap cellMap = new HashMap(); // item key to DiagramItem

    /**
     * Null until the first clearAll, so removeOld and findOld depend on clearAll having run.
     */
    HashMap oldCellMap = null; // old => used to ensure no cells are left over
    // from 'refreshed' diagram

    public boolean dragSelect = false;

    public boolean visible = true;

    public boolean multiSelect = false;

    public boolean updatesEnabled = false;

    boolean selectable = true;

    /**
     * Set by setCurrent; selectRelated uses it as the anchor for range selection.
     */
    DiagramItem selected = null;

    /**
     * Follows selected only when it is a RowNode or null, so choosing a cell leaves the last row
     * in place.
     */
    DiagramItem lastSelected = null;

    Point2D mousePosition = null;

    SelectionHandler handler;

    public LayeringContext view;


    // ================================================================
    /*
     * CONSTRUCTORS
     */
    public CellSelection() {
        this(null, null);
    }

    public CellSelection(DiagramCanvas diagram, SelectionHandler handler) {
        this.diagram = diagram;
        this.handler = handler;

    }

    // ================================================================
    /*
     * METHODS
     */

    void clearAll() {
        // Shallow copy: keys and items are shared with the old map, so removeOld can later tell
        // which items were not registered again.
        oldCellMap = (HashMap) cellMap.clone();
        cellMap.clear();

        selected = null;
        lastSelected = null;
        // Also ends any drag, which pickItem checks through CellTransferable.isDragging.
        CellTransferable.endDrag();
    }

    /**
     * Calls prepare on every registered item and empties the map; unlike clearAll it keeps no copy
     * and leaves selected and lastSelected as they are.
     */
    void removeStale() {
        Iterator iter = cellMap.values().iterator();
        while (iter.hasNext()) {
            ((DiagramItem) iter.next()).prepare();
        }
        cellMap.clear();
    }

    void removeOld() {
        Iterator iter = oldCellMap.values().iterator();
        while (iter.hasNext()) {
            DiagramItem di = (DiagramItem) iter.next();
            // Items whose key was registered again are left alone; only keys missing from the new
            // map get prepare.
            if (cellMap.get(di.getKey()) == null) {
                di.prepare();
            }
        }
        oldCellMap.clear();
    }

    public JComponent getComponent() {
        return diagram;
    }


    void registerItem(DiagramItem item) {
        // First registration wins: a later item with the same key does not replace the one already
        // held.
        if (!cellMap.containsKey(item.getKey())){
            cellMap.put(item.getKey(), item);
        }
    }


    public void setSelectable(boolean selectable) {
      this.selectable = selectable;
    }
    public void setCurrent(DiagramItem c) {
      selected = c;
      if (c instanceof RowNode || c == null) {
        lastSelected = c;
      }
    }

    public DiagramItem getSelected() {
      return selected;
    }

    public void setUpdatesEnabled(boolean updatesEnabled) {
      this.updatesEnabled = updatesEnabled;
    }

    public void setMousePosition(Point2D p) {
        // Piccolo's localToView transforms the point it is given, so the clone keeps the caller's
        // point intact; the overlay is refreshed so it follows the new position.
        mousePosition = p != null ? diagram.getCamera().localToView( (Point2D) p.clone()) : null;
        diagram.viewOverlay.refresh();
    }

  public synchronized DiagramItem pickAt(int x, int y) {
    return pickAt(new Point(x, y));
  }

    public synchronized DiagramItem pickAt(Point2D p) {
        return pickItem(p, false);
    }

    /**
     * Turns a canvas point into one item by walking the nodes of the camera's pick path through
     * getPickedNode and nextPickedNode; with proxiesOnly true, ItemProxy nodes are skipped and
     * only DiagramItem nodes count.
     */
    public synchronized DiagramItem pickItem(Point2D p, boolean proxiesOnly) {

        // Nothing is picked while the root's scheduler holds any activity.
        if (diagram.getRoot().getActivityScheduler().getActivitiesReference().size() > 0) {
            // bomb out if any animation is in progress
            return null;
        }

        // Note cell found may only be part of the picked path
        DiagramItem item = null;
        // The 1.0 halo lets a point within one unit of a node still hit it.
        PPickPath path = diagram.getCamera().pick(p.getX(), p.getY(), 1.0);
        PNode n = path.getPickedNode();
        while (n != null) {
            DiagramItem dic = null;

            if (n instanceof DiagramItem) {
                dic = (DiagramItem) n;
            } else if (!proxiesOnly && n instanceof ItemProxy) {
                dic = (DiagramItem) ((ItemProxy) n).item;
                // A proxy whose item is hidden counts as no hit, and the walk goes on.
                if (!dic.isVisibleFlag()) {
                    dic = null;
                }
            }

            if (dic != null) {
                // Rows, override edges and parent items count as not selectable for the test
                // below.
                boolean isSelectable = !(dic instanceof RowNode)
                        && !(dic instanceof OverrideEdge) && !(dic instanceof ParentItem);

                // Override edges are pickable only while visible; other types pass here whatever
                // their visible flag.
                if (!(dic instanceof OverrideEdge) || dic.isVisibleFlag()) {
                    // Trace: a selectable item passes only while a drag runs and selection is
                    // allowed; a row, edge or parent item always passes.
                    if ((CellTransferable.isDragging() || !isSelectable) && (selectable || !isSelectable)) {
                        if (CellTransferable.isDragging()
                                && (dic instanceof OverrideEdge || dic instanceof ParentItem)) {
                            // continue && don't set item
                            // when dragging() don't pick overrides / hidden
                            // items / proxies children
                        } else {
                            // item starts null and is assigned only in the branch beside this one,
                            // so the first candidate reaching here is returned; null comes back
                            // when none does.
                            if (item == null) {
                                // first match wins
                                return dic;
                            } else {
                                // pick the node at the lowest level
                                if (dic.order > item.order) {
                                    item = dic;
                                }
                            }
                        }
                    }
                }
            }
            n = path.nextPickedNode();
        }
        return item;
    }


    /**
     * Models of the visible, marked LayeringItem items, or null when there are none.
     */
    public List getSelectedItems() {
        return collectSelection(false, true);
    }

    /**
     * items returns DiagramItems instead of their models; refine keeps only isSelected items, so
     * with refine false every visible LayeringItem is returned.
     */
    public List collectSelection(boolean items, boolean refine) {
        ArrayList selItems = new ArrayList();

        Iterator iter = cellMap.values().iterator();
        while (iter.hasNext()) {
            DiagramItem di = (DiagramItem) iter.next();
            if (di.isVisibleFlag() && di.getModel() != null && di.getModel() instanceof LayeringItem) {
                if (!refine || di.isSelected()) {
                    if (!items) {
                        selItems.add(di.getModel());
                    } else {
                        selItems.add(di);
                    }
                }
            }
        }

        // An empty result comes back as null, never as an empty list, so callers test for null
        // first, as fireDoubleClicked and fireRename do.
        return (selItems.size() > 0) ? selItems : null;
    }

    /**
     * Like getSelectedItems but without the visibility test, so hidden selected items are
     * included.
     */
    public List getSelectedModels() {
        ArrayList selItems = new ArrayList();

        Iterator iter = cellMap.values().iterator();
        while (iter.hasNext()) {
            DiagramItem di = (DiagramItem) iter.next();
            if (di.isSelected() && di.getModel() != null && di.getModel() instanceof LayeringItem) {
                selItems.add(di.getModel());
            }
        }

        return (selItems.size() > 0) ? selItems : null;
    }


    /**
     * markOnly is passed as applySelection's select flag. Null or empty items go through
     * applySelection with a null item: nothing matches it, so with clear set every selected item
     * is unmarked and the current item is cleared.
     */
    public void selectItems(LayeringItem[] items, boolean markOnly, boolean clear, boolean notify) {
        boolean updated = false;

        if (items == null || items.length == 0) {
            applySelection((DiagramItem) null, markOnly, clear, false, notify);
        } else {
            // Only the first found item may clear, so later items don't unmark the earlier ones;
            // events for each item are suppressed and a single event fires at the end if anything
            // changed.
            boolean clr = clear;

            for (int i = 0; i < items.length; i++) {
                DiagramItem di = findItem(items[i]);
                if (di != null) {
                    boolean upd = applySelection(di, markOnly, clr, false, false);
                    updated = updated || upd;
                    clr = false;
                }
            }

            if (updated && notify) {
                fireSelectionChanged();
            }
        }
    }

    /**
     * True when every item resolves through findItem, whether marked or not; an empty array yields
     * true.
     */
    boolean allSelected(LayeringItem[] items) {
        boolean found = true;

        int i = 0;
        while (found && i < items.length) {
            if (findItem(items[i++]) == null) {
                found = false;
            }
        }

        return found;
    }

    /**
     * Tries the model as the map key, then scans for an item whose matches accepts it, or for an
     * OverrideEdge with an equal Override model; HashMap order decides which item wins when
     * several match.
     */
    DiagramItem findItem(LayeringItem mod) {
        DiagramItem di = (DiagramItem) cellMap.get(mod);
        if (di != null) {
            return di;
        }

        // get here, search ...

        Iterator iter = cellMap.values().iterator();
        while (iter.hasNext()) {
            di = (DiagramItem) iter.next();
            if (di.matches(mod)) {
                return di;
            } else if (di instanceof OverrideEdge && mod instanceof Override) {
                if (((Override) ((OverrideEdge) di).getModel()).equals((Override) mod)) {
                    return di;
                }
            }
        }

        return null;
    }

    /**
     * Same fast path as findItem, but the fallback scan accepts only the identical model object.
     */
    public DiagramItem findCell(LayeringItem mod) {
        if (cellMap != null) {
            DiagramItem di = (DiagramItem) cellMap.get(mod);
            if (di != null) {
                return di;
            }

            // get here, search ...

            Iterator iter = cellMap.values().iterator();
            while (iter.hasNext()) {
                di = (DiagramItem) iter.next();
                if (di.getModel() == mod) {
                    return di;
                }
            }

            return null;
        }

        return null;
    }

    Object findOld(Object key) {
        // Looks up the copy taken by clearAll.
        return oldCellMap.get(key);
    }

    public Object getItem(Object cell) {
        return cellMap.get(cell);
    }

    // -------------------------------------------------

    boolean applySelection(DiagramItem item, boolean select, boolean c, boolean fromDiagram, boolean fireEvent) {
        // A null item becomes a one-element array holding null, which the check after the loop
        // treats as an empty selection.
        return applySelection(new DiagramItem[]{item}, select, c, fromDiagram, fireEvent);
    }

    /**
     * One pass over all items. With select, listed items are marked and become current; without
     * select, listed items are unmarked; with clear, unlisted items are unmarked. Returns whether
     * any mark changed, after a refresh and an optional event.
     */
    boolean applySelection(DiagramItem[] items, boolean select, boolean clear, boolean fromDiagram, boolean fireEvent) {
        boolean updated = false;

        Iterator iter = cellMap.values().iterator();
        while (iter.hasNext()) {
            DiagramItem cellItem = (DiagramItem) iter.next();
            // Example: items {A} with select and clear both true marks A, makes it current, and
            // unmarks every other selected item.
            if (containsItem(items, cellItem) && select) {
                if (!cellItem.isSelected()) {
                    cellItem.setMarked(true);
                    updated = true;
                }
                // Range extension runs before setCurrent below, so selectRelated still sees the
                // previous current item as its anchor; its result only matters when nothing had
                // changed yet.
                if (fromDiagram) {
                    if (!updated) {
                        updated = selectRelated(cellItem);
                    } else {
                        selectRelated(cellItem);
                    }
                }
                if (items.length == 1) {
                    setCurrent(cellItem);
                } else {
                    setCurrent((DiagramItem) null);
                }
            } else if (containsItem(items, cellItem) && cellItem.isSelected() && !select) {
                cellItem.setMarked(false);
                updated = true;
            } else if (!containsItem(items, cellItem) && cellItem.isSelected() && clear) {
                cellItem.setMarked(false);
                updated = true;
            }
        }

        if (items == null || items.length == 0 || (items.length == 1 && items[0] == null)) {
            setCurrent((DiagramItem) null);
        }

        if (updated) {
            diagram.refreshAll();
        }

        if (updated && fireEvent) {
            fireSelectionChanged();
        }

        return updated;
    }

    /**
     * Extends a click into a range from the current item, and only when both are LayeringCells. In
     * the same grid with different row indices, every cell in the rows between them is marked: an
     * anchor in row 2 and a click in row 5 mark all cells of rows 2 to 5. With equal row indices,
     * the cells of that row between the two cell indices are marked: cell indices 4 and 1 mark
     * cells 1 to 4.
     */
    private boolean selectRelated(DiagramItem item) {
        boolean updated = false;

        if (selected != null && selected != item
            && item.getModel() instanceof LayeringCell
            && selected.getModel() instanceof LayeringCell) {

            Row g = ((LayeringCell) item.getModel()).getRow();
            Row prevG = ((LayeringCell) selected.getModel()).getRow();
            if (g.getIndex() != prevG.getIndex() && g.getGrid() == prevG.getGrid()) {
                Iterator iter = cellMap.values().iterator();
                while (iter.hasNext()) {
                    DiagramItem cellItem = (DiagramItem) iter.next();
                    if (cellItem.getModel() instanceof LayeringCell) {
                        Row g2 = ((LayeringCell) cellItem.getModel()).getRow();

                        if (g2.getGrid() == g.getGrid()) {
                            // The two bounds are accepted in either order, both inclusive.
                            if ((g2.getIndex() <= g.getIndex() && g2.getIndex() >= prevG.getIndex())
                                || (g2.getIndex() >= g.getIndex() && g2.getIndex() <= prevG.getIndex())) {
                                cellItem.setMarked(true);
                                updated = true;
                            }
                        }
                    }
                }
            } else {
                // same grid
                if (g.getGrid() == prevG.getGrid()) {

                    LayeringCell lc = (LayeringCell) item.getModel();
                    LayeringCell prevLc = (LayeringCell) selected.getModel();

                    Iterator iter = cellMap.values().iterator();
                    while (iter.hasNext()) {
                        DiagramItem cellItem = (DiagramItem) iter.next();
                        if (cellItem.getModel() instanceof LayeringCell) {
                            LayeringCell clc = (LayeringCell) cellItem.getModel();

                            if (clc.getRow().getGrid() == g.getGrid()
                                && clc.getRow().getIndex() == g.getIndex()) {

                                if ((clc.getIndex() <= lc.getIndex() && clc.getIndex() >= prevLc.getIndex())
                                    || (clc.getIndex() >= lc.getIndex() && clc.getIndex() <= prevLc.getIndex())) {
                                    cellItem.setMarked(true);
                                    updated = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (updated) {
            diagram.refreshAll();
        }

        return updated;
    }

    /**
     * Marks exactly this item and unmarks all others.
     */
    void selectOnly(DiagramItem item) {
        updateMarks(new DiagramItem[]{item});
    }

    /**
     * Uses isMarked rather than isSelected; a highlight event fires only if some mark changed.
     */
    void updateMarks(DiagramItem[] activeFindings) {
        boolean updated = false;

        Iterator iter = cellMap.values().iterator();
        while (iter.hasNext()) {
            DiagramItem cellItem = (DiagramItem) iter.next();
            if (containsItem(activeFindings, cellItem) && !cellItem.isMarked()) {
                cellItem.setMarked(true);
                updated = true;
            } else if (!containsItem(activeFindings, cellItem) && cellItem.isMarked()) {
                cellItem.setMarked(false);
                updated = true;
            }
        }

        if (updated) {
            // Listeners get the first element's model, or null when that element is null, as with
            // selectOnly(null).
            fireHighlighted((activeFindings != null && activeFindings[0] != null)
                    ? activeFindings[0].getModel() : null);
        }
    }

    /**
     * Identity match, or equality of the Override models when both are OverrideEdges, so a rebuilt
     * edge for the same override still counts.
     */
    boolean containsItem(DiagramItem[] activeFindings, DiagramItem cellItem) {
        boolean in = false;

        for (int i = 0; i < activeFindings.length; i++) {
            DiagramItem af = activeFindings[i];
            if (cellItem == af) {
                in = true;
                break;
            } else if (cellItem instanceof OverrideEdge && af instanceof OverrideEdge) {
                if (((Override) ((OverrideEdge) cellItem).getModel()).equals((Override) ((OverrideEdge) af).getModel())) {
                    in = true;
                    break;
                }
            }
        }


        return in;
    }


    // -------------------------------------------------

    void addListener(ILWModelListener ml) {
        // contains uses equals, so an equal listener is not added twice.
        if (!listeners.contains(ml)) {
            listeners.add(ml);
        }
    }

    void fireSelectionChanged() {

        Iterator /* ILWModelListener */ iter = listeners.iterator();

        while (iter.hasNext()) {
            ILWModelListener ml = (ILWModelListener) iter.next();
            ml.diagramItemSelected(diagram, diagram.getSelectedItems());
        }
    }

    public void fireDoubleClicked(Object evt) {

        // Nothing is sent when no item is selected.
        if (diagram.getSelectedItems() == null || diagram.getSelectedItems().size() <= 0) {
            return;
        }

        DiagramItem di = null;
        boolean exit = true;
        if (evt instanceof PInputEvent) {
            // exit is false only while Alt is held; other event types give exit true and no picked
            // item.
            exit = !((PInputEvent) evt).isAltDown();
            // Proxies are skipped here, unlike the pick in fireRename.
            di = pickItem(((PInputEvent) evt).getCanvasPosition(), true);
        }

        Iterator /* ILWModelListener */ iter = listeners.iterator();

        while (iter.hasNext()) {
            ILWModelListener ml = (ILWModelListener) iter.next();
            ml.diagramItemDoubleClicked(diagram, diagram.getSelectedItems(), di, exit);
        }
    }

    public void fireRename(Object evt) {

        if (diagram.getSelectedItems() == null || diagram.getSelectedItems().size() <= 0) {
            return;
        }

        DiagramItem di = null;
        if (evt instanceof PInputEvent) {
            // pickAt includes proxies; di stays null if nothing is hit or the event is not a
            // PInputEvent.
            di = pickAt(((PInputEvent) evt).getCanvasPosition());
        }

        Iterator /* ILWModelListener */ iter = listeners.iterator();

        while (iter.hasNext()) {
            ILWModelListener ml = (ILWModelListener) iter.next();
            ml.renameCell(di);
        }
    }

    void fireHighlighted(Object mod) {
        Iterator /* ILWModelListener */ iter = listeners.iterator();

        while (iter.hasNext()) {
            ILWModelListener ml = (ILWModelListener) iter.next();
            ml.diagramItemHighlighted(mod);
        }
    }

}
