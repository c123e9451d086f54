/*
 * Top node of an item tree: it holds its owning tree until reset, has zero weight, uses itself as
 * key and refuses every move.
 */
package com.miretra.foundation.views;

/**
 * Root node of an item tree.
 */

public final class RootNode extends Item {

    /**
     * Set to null by onReset, so code reading it after a reset gets null.
     */
    ItemTree owner;

    RootNode(ItemTree owner) {
        this.owner = owner;
    }

    protected void onReset() {
        owner = null;
    }

    public boolean acceptsChildren() {
        return true;
    }

    public String describe(boolean lab) {
        return "root";
    }

    public String getTooltip(boolean lab) {
        return "root";
    }

    public Object getKey() {
        return this;
    }

    public int getBaseWeight() {
        return 0;
    }

    public String getType() {
        return NodePredicate.ROOT_TYPE;
    }

    public int getOwnWeight() {
        return 0;
    }

    public RootNode getRoot() {
        return this;
    }

    /**
     * Returns the root for any argument, without examining the other item.
     */
    final public Item findCommonAncestor2(Item other) {
        return this;
    }

    protected String checkMoveTarget(Item newParent) {
        return "Cannot move root node.";
    }

}
