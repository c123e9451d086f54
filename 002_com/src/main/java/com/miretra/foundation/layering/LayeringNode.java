package com.miretra.foundation.layering;

import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;

/**
 * Base for layering tree nodes; most flags default to a fixed answer for subclasses to override.
 */
public abstract class LayeringNode {

    // created on first call to getCells
    private ArrayList<HiNode> cells = null;
    
    // flagged
    protected boolean flagged = false;

    // created on first call to getFilteredCells
    protected ArrayList<HiNode> filteredCells = null;

    public boolean isSelectable() {
        return true;
    }

    public ArrayList<HiNode> getCells() {
        // The list is created on first use and the same list is returned each time, so callers can
        // fill it in place.
        if (cells == null) {
            cells = new ArrayList<HiNode>();
        }
        return cells;
    }

    public ArrayList<HiNode> getFilteredCells() {
        if (filteredCells == null) {
            filteredCells = new ArrayList<HiNode>();
        }
        return filteredCells;
    }

    public abstract boolean isLeaf();

    public boolean isHidden() {
        return false;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isTop() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isDirty() {
        return false;
    }

    public LayeringItem getParent() {
        return null;
    }

    /**
     * By default a node is complete only when it is a leaf.
     */
    public boolean isComplete() {
        return isLeaf();
    }

    /**
     * Whether the cells of an earlier layout may be matched and reused when this node is applied.
     */
    public boolean isMatchable() {
        return true;
    }

    public boolean isPresent() {
        return true;
    }

    public abstract Diagram getRowSource();

    public abstract String getLabel();
    
    public boolean isVisible() {
        return true;
    }
    
    public boolean isReadOnly() {
    	return true;
    }
    
    public boolean isAvailable() {
    	return true;
    }

    /**
     * Whether applying the node edits the model (so the model is flagged modified); true unless a
     * node says otherwise.
     */
    public boolean isEditable() {
        return true;
    }

}
