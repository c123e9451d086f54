/*
 * Gives OpSelectCell its cell: each findCell call appends a new cell to the owner's diagram and
 * returns it.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.LayeringCell;

class CellLookup {
    /**
     * for access to enclosing class...
     */
    final OpSelectCell owner;

    CellLookup(OpSelectCell owner) {
        this.owner = owner;
    }

    LayeringCell findCell() {
        return owner.model.appendCell();
    }
}
