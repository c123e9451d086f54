package com.miretra.foundation.views;

import java.util.Collection;
import java.util.HashSet;

/**
 * Variant of HashSet containing items. The set works internally with
 * getNode() of the added elements, and a facility is provided to extract an
 * array of nodes.
 * 
 */

public class ItemSet extends HashSet {

    /**
     * Empty set constructor.
     */
    public ItemSet() {
    }

    /**
     * Copy constructor.
     */
    public ItemSet(Collection items) {
        super();
        this.addAll(items);
    }

    /**
     * The set stores each holder's getNode() rather than the holder, so holders of the same node
     * count once; anything else throws IllegalArgumentException.
     */
    public boolean add(Object view) {

        Item node = null;
        if (view instanceof HasNode)
            node = ((HasNode) view).getNode();
        if (node == null)
            throw new IllegalArgumentException("Not a HiNode (holder)!");

        return super.add(node);
    }

    public ItemIterator iterateNodes() {
        return new ItemIterator(iterator());
    }

    /**
     * Works because add only ever stores Item objects.
     */
    public Item[] toNodeArray() {
        Item[] nodes = new Item[size()];
        this.toArray(nodes);
        return nodes;
    }

    public Item getSingle() {
        // Null when the set is empty or holds more than one item.
        return size() == 1 ? (Item) iterator().next() : null;
    }

    /**
     * Use findCommonAncestor2 for all items in the set to compose the common
     * parent.
     */
    public Item combine() {

        // Null for an empty set; a single item is returned as is, otherwise the ancestor is folded
        // in pair by pair.
        Item mutualParent = null;

        for (ItemIterator item = iterateNodes(); item.hasNext();) {

            Item next = item.next();
            if (mutualParent == null)
                mutualParent = next;
            else
                mutualParent = mutualParent.findCommonAncestor2(next);

        }

        return mutualParent;

    }

    /**
     * Check all items in the set to determine if any descends from another in
     * the set, which points to an overlap in the set.
     */
    public boolean hasOverlap() {

        Item[] pre = toNodeArray();

        for (int i = 0; i < pre.length; i++)
            for (int j = i + 1; j < pre.length; j++)
                if ((pre[i].isDescendantOf(pre[j]) && pre[i].isRelatedTo(pre[j]))
                        || (pre[j].isDescendantOf(pre[i]) && pre[j].isRelatedTo(pre[i])))
                    return true;

        return false;

    }

}
