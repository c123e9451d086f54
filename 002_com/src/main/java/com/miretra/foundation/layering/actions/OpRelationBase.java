/*
 * Base for ops that act on one relation of a diagram: the diagram is fixed at construction, while
 * the relation field stays null until a subclass sets it, and getParent follows it to the
 * relation's source cell.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Override;

public abstract class OpRelationBase extends LayeringNode {

    private final Diagram model;

    protected Override relation = null;

    public OpRelationBase(Diagram model) {
        super();
        this.model = model;
    }

    @java.lang.Override
    public boolean isLeaf() {
        return true;
    }

    /**
     * the source cell of the relation, if any
     */
    @java.lang.Override
    public LayeringItem getParent() {
        // Gives null while no relation has been set.
        return getRelation() != null ? getRelation()
                .getSource2() : null;
    }

    @java.lang.Override
    public Diagram getRowSource() {
        return model;
    }

    public Override getRelation() {
        return relation;
    }

}
