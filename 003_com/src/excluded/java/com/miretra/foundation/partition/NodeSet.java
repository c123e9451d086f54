/*
 * A set of hierarchy elements backed by a HashSet, filled either directly or by walking the
 * partition structure. An entity wrapper adds its entity, while a partition node adds everything
 * in its child graph: child nodes go through addPartition again, and inferred edges add their
 * links, so leaf entities are reached at any depth. Each add method reports whether the set
 * changed, as Set.add and addAll do, and equality depends only on the items held.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents a set of elemental nodes and/or elemental edges.
 */

public class NodeSet {

    private final Set items;

    // ******************************************************************************
    // Constructors & init
    // ******************************************************************************

    public NodeSet() {
        this.items = new HashSet();
    }

    /**
     * Copy constructor.
     */

    public NodeSet(NodeSet nocks) {
        // The items are copied into a new HashSet, so later changes to either set do not affect
        // the other.
        this.items = new HashSet(nocks.items);
    }

    public NodeSet(Set items) {
        this.items = new HashSet(items);
    }

    // ******************************************************************************
    // Maintenance & queries
    // ******************************************************************************

    public boolean add(PartitionEdge item) {
        return items.add(item);
    }

    public boolean contains(PartitionEdge item) {
        return items.contains(item);
    }

    /**
     * Adds the entity of the node's entity node, or else everything in its group.
     */

    public boolean addFrom(HGNode groupined) {
        EntityNode node = groupined.getHiNode();
        // A partition node returns null from getHiNode, so it goes through addGroup, whose child
        // nodes come back here through addPartition; this recursion ends at nodes that wrap an
        // entity node.
        return node != null ? addNode(node) : addGroup(groupined.getGroup());
    }

    public boolean addNode(EntityNode node) {
        return add(node.getHGEntity());
    }

    public boolean addGroup(PartitionNode parentNode) {

        // The loops never stop early, so every element is added, and the result is true if any
        // single add changed the set.
        boolean changed = false;

        Graph graph = parentNode.getGraph();

        for (NodeIterator gnIter = graph.nodeIterator(); gnIter.hasNext();)
            if (addPartition((InferredNode)gnIter.next()))
                changed = true;

        for (EdgeIterator geIter = graph.edgeIterator(); geIter.hasNext();)
            if (addInferred((InferredEdge)geIter.next()))
                changed = true;

        return changed;
    }

    public boolean addPartition(InferredNode pn) {
        return addFrom(pn.getHGNode());
    }

    public boolean addInferred(InferredEdge pe) {
        // The links of the inferred edge are added as items, not the inferred edge itself.
        return items.addAll(pe.getLinks());
    }

    public boolean addElemental(AttributeHolder le) {
        if (le instanceof InferredNode)
            return addPartition((InferredNode)le);
        else
            return addInferred((InferredEdge)le);
    }

    public boolean addAllFrom(NodeSet source) {
        return items.addAll(source.items);
    }

    public boolean removeAll(NodeSet toRemove) {
        return items.removeAll(toRemove.items);
    }

    /**
     * If the set has only one entry, that is returned, otherwise null is given.
     */

    public PartitionEdge getSingle() {
        // Returns null both when the set is empty and when it holds two or more items.
        return (items.size() == 1) ? (PartitionEdge)items.iterator().next() : null;
    }

    public int size() {
        return items.size();
    }

    public Set toSet() {
        // Returns a copy, so changes to the result leave this set unchanged.
        return new HashSet(items);
    }

    // ******************************************************************************
    // Object methods
    // ******************************************************************************

    @Override
    public boolean equals(Object obj) {
        // Returns true only when the other object is a NodeSet holding an equal set of items.
        return (obj instanceof NodeSet) ? items.equals(((NodeSet)obj).items) : false;
    }
}
