package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringCell;
import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;

/**
 * Non-present op that obtains a new cell appended to the diagram when performed. getCell and getParent
 * stay null until then.
 */
public class OpSelectCell extends LayeringNode {

    protected final Diagram model;
    protected final CellLookup helper;
    protected LayeringCell cell = null;

    public OpSelectCell(Diagram model) {
        super();
        this.model = model;
        helper = new CellLookup(this);
    }

    /**
     * we don't present!
     */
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
        return getCell();
    }

    @Override
    public Diagram getRowSource() {
        return model;
    }

    @Override
    public String getLabel() {
        // Each call appends another cell, so only the latest one is kept.
        cell = helper.findCell();
        return null;
    }

    /**
     * Return the result of this class; it is null until
     * <code>getLabel</code> has been called.
     */
    public LayeringCell getCell() {
        return cell;
    }

}
