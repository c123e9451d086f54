/*
 * Holds one input entity as a graph node, with a Flags set, an optional hierarchy node in its
 * inherited user object, and a property map that is created on first use and keyed by any object.
 * Per-view levels are stored in that same map with the view as key, so one entity can carry a
 * separate level for each AsIsPartitioner.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.util.data.NodeData;

import java.util.HashMap;
import java.util.Map;

/**
 * An elemental node, as taken by a partitioning algorithm as input.
 */

public class HGEntity extends Node implements PartitionEdge {

    private final Flags elementalSet;

    // ******************************************************************************
    // User object
    // ******************************************************************************

    private Map properties = null;

    // ******************************************************************************
    // Constructors & init
    // ******************************************************************************

    HGEntity(Graph graph, NodeData nodeData) {

        super(graph, nodeData);

        elementalSet = new Flags();
    }

    // ******************************************************************************
    // Elemental set mgmt
    // ******************************************************************************

    public Flags getElementalSet() {
        return elementalSet;
    }

    // ******************************************************************************
    // Property map
    // ******************************************************************************

    public void putProperty(Object aKey, Object value) {

        // The map is made on the first put, with capacity 1, so an entity with no properties holds
        // none; getProperty treats a missing map as every key being absent.
        if (properties == null)
            properties = new HashMap(1);
        properties.put(aKey, value);
    }

    public Object getProperty(Object aKey) {
        return (properties == null) ? null : properties.get(aKey);
    }

    /**
     * @throws IllegalStateException
     *             if <i>foe==true</i> but <i>this</i> does not wrap a hierarchy node.
     */

    public HierarchyNode getHiSource2(boolean foe) {

        // foe chooses the outcome when the user object is not a hierarchy node: true throws, false
        // returns null.
        if (userObject instanceof HierarchyNode)
            return (HierarchyNode)userObject;
        else if (foe)
            throw new IllegalStateException(
                    "ElementalNode::getHiSource() failed becaused the elemental node does not wrap a hinode");
        else
            return null;
    }

    // ******************************************************************************
    // Partition levels
    // ******************************************************************************

    public void setLevel(AsIsPartitioner view, int level) {
        // The view is the key in the shared property map, so a putProperty call with the same view
        // as key replaces the level.
        putProperty(view, new Integer(level));
    }

    /**
     * Returns the level assigned to <i>this</i> elemental node. If none, it returns -1.
     */

    public int getLevel(AsIsPartitioner view) {
        Integer level = (Integer)getProperty(view);
        // A value stored under the view key must be an Integer for this cast to succeed; when
        // nothing is stored, the result is -1.
        return (level != null) ? level.intValue() : -1;
    }
}
