/*
 * Records, for a selection of relations, the allowed state each should get, and on getLabel links
 * every relation's source to its target again and writes that state onto the returned relation.
 * The constructor requires all items to come from one diagram, and PendingRelationState carries
 * each relation with its flag until the op runs. The last relation written becomes the op's parent
 * through getCell.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Override;
import com.miretra.foundation.layering.runtime.AggregatedDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OpSetRelationStates extends LayeringNode {

    protected final List items = new ArrayList();
    protected final Diagram model;

    private Override relation = null;

    /**
     * @param items a list of objects
     */
    public OpSetRelationStates(Collection items) {
        Diagram model = null;
        // A null collection throws here; cells only feed the same-diagram check, and any other
        // item type throws in registerItem.
        for (Iterator it=items.iterator(); it.hasNext(); ) {
            Diagram sourceModel = registerItem(it.next());
            if (model==null)
                model = sourceModel;
            else
                if (model!=sourceModel)
                    throw new IllegalArgumentException("op cannot span multiple models"); //$NON-NLS-1$
        }
        this.model = model;
    }

    private Diagram registerItem(Object item) {

        if (item instanceof AggregatedDependency) {
            AggregatedDependency rel = (AggregatedDependency)item;
            if (rel.isSynthetic())
                this.items.add(new PendingRelationState(this, rel, rel.getViolationCount()>0));
            return rel.getSource2().getRow().getGrid().getDiagram();
        }
        else if (item instanceof Override) {
            Override rel = (Override)item;
            // For a plain relation the new flag is the inverse of its current allowed state, so
            // running the op toggles it.
            this.items.add(new PendingRelationState(this, rel, !rel.isAllowed()));
            return rel.getSource2().getRow().getGrid().getDiagram();
        }
        else if (item instanceof LayeringCell)
            return ((LayeringCell)item).getRow().getGrid().getDiagram();
        else {
            throw new IllegalArgumentException("Operation not supported for item " + item); //$NON-NLS-1$
        }
    }

    /**
     * the source cell of the last relation whose state was set
     */
    public LayeringCell getCell() {
        return relation != null ? relation
                .getSource2() : null;
    }

    /**
     * we are a leaf component
     */
    @java.lang.Override
    public boolean isLeaf() {
        return true;
    }

    @java.lang.Override
    public LayeringItem getParent() {
        return getCell();
    }

    @java.lang.Override
    public Diagram getRowSource() {
        return model;
    }

	/**
	 * perform setting relation states for all items
	 */
	@java.lang.Override
	public String getLabel() {
		PendingRelationState prs;
		for (int a = 0; items != null && a < items.size(); a++) {
			prs = (PendingRelationState) items.get(a);
			// The relation returned by linkTo on the source is the one whose allowed field gets
			// the stored flag.
			relation = prs.relation.getSource2().linkTo(
					prs.relation.getTarget());
			relation.allowed = prs.flag;
		}
		return null;
	}

}
