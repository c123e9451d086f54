package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.Row;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Leaf op deleting selected cells and relations. Subclasses change what each kind of deletion does
 * by overriding deleteCell and deleteRelation.
 */
public class OpDeleteItems extends LayeringNode {

    protected final List items = new ArrayList();
    protected final Diagram model;

    private LayeringCell firstCell = null;

    /**
     * @param model the model the items belong to
     */
    public OpDeleteItems(Diagram model) {
        this.model = model;
    }

    /**
     * @param items list of LayeringCells and Relations
     */
    public OpDeleteItems(Collection items) {
        // A null collection leaves model null. An item that is neither a cell nor a relation
        // yields no diagram, so it throws if it follows a cell or relation.
        Diagram model = null;

        if (items!=null) {
            for (Iterator it=items.iterator(); it.hasNext();) {
                Diagram sourceModel = addItem(it.next());
                if (model==null)
                    model = sourceModel;
                else
                    if (model!=sourceModel)
                        throw new IllegalArgumentException("Delete op cannot span multiple models"); //$NON-NLS-1$
            }
        }

        this.model = model;
    }

    /**
     * register an item to be deleted..
     */
    protected Diagram addItem(Object item) {
        if (item instanceof LayeringCell) {
            LayeringCell cell = (LayeringCell)item;
            this.items.add(cell);
            if (firstCell==null)
                firstCell = cell;
            return cell.getRow().getGrid().getDiagram();

        } else if (item instanceof Override) {
            Override rel = (Override)item;
            this.items.add(rel);
            return rel.getSource2().getRow().getGrid().getDiagram();

        } else {
            this.items.add(item);
            // don't deal with anything that isn't a cell or relation..
            return null;
        }
    }

    /**
     * we are a leaf component
     */
    @java.lang.Override
    public boolean isLeaf() {
        return true;
    }

    /**
     * as an op we are a component of our first cell..
     */
    @java.lang.Override
    public LayeringItem getParent() {
        return getFirstCell();
    }

    /**
     * as an op we are a component of our first cell..
     */
    public LayeringCell getFirstCell() {
        return firstCell;
    }

    /**
     * Returns false for an empty list or for any synthetic aggregated dependency. A stored item
     * that is not a LayeringItem makes the cast throw.
     */
    public boolean canDeleteAll() {
        if (items==null || items.size()<=0)
            return false;
        else {
            for (int a=0; a<items.size(); a++) {
                LayeringItem item = (LayeringItem)items.get(a);
                if (item instanceof AggregatedDependency && ((AggregatedDependency)item).isSynthetic())
                    return false;
            }
        }
        return true;
    }

    /**
     * our row source is the model...
     */
    @java.lang.Override
    public Diagram getRowSource() {
        return model;
    }

    /**
     * perform the deletion...
     */
    @java.lang.Override
    public String getLabel() {
        // Anything that is not a cell is cast to Override, so other stored item types throw here.
        for (int a = 0; a < items.size(); a++) {
            Object item = items.get(a);
            if (item instanceof LayeringCell) {
                deleteCell((LayeringCell) item);
            }
            else
                deleteRelation((Override) item);
        }
        return null;
    }

    protected void deleteCell(LayeringCell cell) {

        // For a wrapped cell, the links from every other cell in the diagram to it are removed
        // before its own links.
        if (cell.hasSubGrid()) {
            // A NullPointerException anywhere in the scan stops it silently, and the deletion goes
            // on.
            try {
	            for (LayeringCell other : (cell.getRow().getGrid().getDiagram()).collectCells(true)) {
	                if (other == cell)
	                    continue;
	                Override r = other.getLink(cell);
	                if (r != null)
	                    other.removeLink(r);
	            }
            } catch(NullPointerException e) {}
        }

        cell.clearLinks();
        // The row is kept so it can be dropped when this was its last cell.
        Row row = cell.getRow();
        row.removeCell(cell);

        // remove the row if it is empty
        if (row.getCellCount() == 0)
            row.getGrid().removeRow(row);
    }

    protected void deleteRelation(Override rel) {

        // ignore tuples that are for aggregating relations..
        if (rel instanceof AggregatedDependency && ((AggregatedDependency)rel).isSynthetic())
            return;

        rel.getSource2().removeLink(rel);
    }

}
