/*
 * Delete op that removes the selected relations through the inherited deleteRelation and leaves
 * every selected cell in place, since deleteCell does nothing here.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

import java.util.Collection;

public class OpDeleteRelationsOnly extends OpDeleteItems {

    public OpDeleteRelationsOnly(Collection items) {
        super(items);
    }

    @Override
    protected void deleteCell(LayeringCell cell) {
        // do not delete cells
    }
}
