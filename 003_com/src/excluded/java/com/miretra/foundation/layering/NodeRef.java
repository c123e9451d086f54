package com.miretra.foundation.layering;

/**
 * <p>A NodeRef is a table that belongs to a single cell; its grid is the
 * grid of that cell.</p>
 *
 */
public class NodeRef extends Table {

    private final Cell node;

    public NodeRef(Cell node) {
        super();
        this.node = node;
    }

    public final Cell getNode() {
        return node;
    }

    /**
     * Follows the owning cell's row and table up to the grid, so the chain ends at a Grid.
     */
    public final Grid getModel() {
        return node.getRow().getTable().getModel();
    }

}
