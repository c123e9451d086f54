/*
 * Base for the restructuring actions here. It holds the set summary and transform mapping passed
 * in by subclasses, reports fixed tree flags (not present, not a leaf, complete, no parent) and
 * takes its row source from the mapping's diagram; addNodesToResult lets a subclass append the
 * diagram's nodes to its cells after a successful step.
 */
package com.miretra.foundation.transform.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.restructuring.plan.SetSummary;
import com.miretra.foundation.transform.TransformMapping;

import java.util.List;

abstract class AbstractRestructureAction extends LayeringNode {
    protected final SetSummary context;
    protected final TransformMapping mapping;

    public AbstractRestructureAction(SetSummary context, TransformMapping mapping) {
        this.context = context;
        this.mapping = mapping;
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public LayeringItem getParent() {
        return null;
    }

    @Override
    public Diagram getRowSource() {
        return mapping.getDiagram();
    }

    protected void addNodesToResult() {
        // The three true flags go to getNodes unchanged; the raw List cast lets the result be
        // added to the cell list whatever its element type.
        getCells().addAll(
                (List) mapping.getDiagram().getNodes(true, true, true));
    }
}
