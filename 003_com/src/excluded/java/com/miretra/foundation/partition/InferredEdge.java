package com.miretra.foundation.partition;

import com.miretra.foundation.filter.RelationGroup;
import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.layering.EdgeFlag;

import java.util.HashMap;
import java.util.Map;

/**
 * An edge between two inferred nodes.
 */

public class InferredEdge extends RelationGroup implements AttributeHolder, EdgeFlag {

    /**
     * The union of the elemental sets of all links. addLink keeps it current and
     * rebuildElementalSet recomputes it.
     */
    private final Flags elementalSet;

    /**
     * Once set, this stays set. rebuildElementalSet does not reset it.
     */
    private boolean hasFlaggedElemental;

    /**
     * Created on the first putAttribute, so edges without attributes carry no map.
     */
    private Map customProperties = null;

    // ******************************************************************************
    // Constructors & init
    // ******************************************************************************

    public InferredEdge(Node from, Node to) {
        super(from, to);
        elementalSet = new Flags();
    }

    /**
     * In addition to adding the link, records whether the elemental edge is marked and merges its elemental set.
     */

    @Override
    protected void addLink(Edge elemental, boolean atFront) {
        super.addLink(elemental, atFront);

        // Every link must be a PartitionEdgeImpl; any other edge type fails this cast.
        PartitionEdgeImpl pedge = (PartitionEdgeImpl)elemental;
        if (pedge.isMarked())
            hasFlaggedElemental = true;

        elementalSet.merge(pedge.getElementalSet());
    }

    // ******************************************************************************
    // Navigation
    // ******************************************************************************

    /**
     * Endpoints of an inferred edge are inferred nodes.
     * 
     * @param side
     *            the side of the endpoint.
     */

    public InferredNode getPartitionAt(byte side) {
        // Fails with a ClassCastException if the endpoint is not an InferredNode.
        return (InferredNode)endpoint(side);
    }

    /**
     * Returns the number of elemental edges represented by <i>this</i> inferred edge.
     */

    public int getElementalCount() {
        return links.size();
    }

    /**
     * Returns the elemental edge by index <i>i</i>. 0<=i<getElementalCount().
     */

    public PartitionEdgeImpl getElemental(int i) {
        return (PartitionEdgeImpl)links.get(i);
    }

    /**
     * When the size of <i>links</i> is 1, returns the one and only elemental edge. Otherwise an
     * IllegalStateException is thrown.
     */

    public PartitionEdgeImpl getSoleElemental() {

        // Zero links throws, just as two or more do.
        if (links.size() != 1)
            throw new IllegalStateException(
                    "Someone invoked getSoleElemental but this inferred edge does not have one and only elemental");

        return getElemental(0);
    }

    /**
     * Returns <b>true</b> when either end point of <i>this</i> edge is an inferred partition; otherwise returns
     * <b>false</b>.
     */

    public boolean hasPartitionEnd() {

        // Both endpoints are cast to InferredNode.
        return ((InferredNode)from).isInferred() || ((InferredNode)to).isInferred();
    }

    /**
     * Returns <b>true</b> when at least one of the elemental edges is marked.
     */

    public boolean isFeedback() {
        return hasFlaggedElemental;
    }

    public int getDepth() {
        return RollupCalculator.containerLevelOfEdge(this);
    }

    /**
     * Returns the merged elemental sets of the underlying elemental edges.
     */

    public Flags getElementalSet() {
        return elementalSet;
    }

    // ******************************************************************************
    // Maintenance & update
    // ******************************************************************************

    /**
     * Rebuilds the elemental set from the elemental edges.
     */

    void rebuildElementalSet() {

        elementalSet.clear();
        for (int i = 0; i < getElementalCount(); i++)
            elementalSet.merge(getElemental(i).getElementalSet());
    }

    /**
     * Merges the flags of all elemental edges and stores the result.
     */

    void recomputeLevel() {

        // With exactly one link only values are merged. With no links the flags end as 0.
        boolean valuesOnly = getElementalCount() == 1;

        int flags = 0;
        for (int i = 0; i < getElementalCount(); i++)
            flags = RollupCalculator.mergeFlags(getElemental(i), flags, valuesOnly);

        // Replaces the previous flags instead of combining with them.
        super.setFlags(flags);
    }

    public void putAttribute(Object aKey, Object aValue) {
        if (customProperties == null)
            customProperties = new HashMap(1);

        customProperties.put(aKey, aValue);
    }

    public Object getAttribute(Object aKey) {
        // Gives null both for a missing key and when no attribute was ever put.
        return (customProperties == null) ? null : customProperties.get(aKey);
    }
}
