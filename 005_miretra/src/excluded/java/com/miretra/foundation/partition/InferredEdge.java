/*
 * Edge type that PartitionGraph's internal graph creates for each edge it copies or connects. It
 * carries its own RelationKind accumulator and a flag, which PartitionGraph sets on reverse edges
 * or copies from a source edge's mark.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.RelationUtil;

/**
 * Edge of a partition graph, carrying an <em>accumulator</em> and a flag.
 */
public class InferredEdge extends GraphEdge implements PartitionEdge {

    private final RelationKind accumulator = new RelationKind();

    private boolean flagged;

    public InferredEdge(GraphNode tail, GraphNode head) {
        super(tail, head);
    }

    public RelationKind getAccumulator() {
        return this.accumulator;
    }

    void setFlagged(boolean on) {
        this.flagged = on;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public int getWeight() {
        return RelationUtil.weightOf(this);
    }
    
    /**
     * The cast holds because the same graph builds every node as a GraphEntity.
     */
    public GraphEntity getEndpoint( byte node ) {
        return (GraphEntity)super.getNode( node ); 
    }

}
