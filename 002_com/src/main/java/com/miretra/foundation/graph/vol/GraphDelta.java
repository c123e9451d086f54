/*
 * Records the nodes and edges that VersionedGraph.diff finds changed, filing each element into a
 * list picked by its Element2 state, and holds counts of kept elements. diff adds elements first
 * and then calls seal, which makes every list read-only, so all addNode and addEdge calls must
 * come before seal.
 */
package com.miretra.foundation.graph.vol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Title: GraphDelta</p>
 * <p>Description: A record of the changes between two versions of a graph.</p>
 */

public class GraphDelta {
    
    /**
     * Indexed by the Element2 state constants ADDED (0), REMOVED (1) and CHANGED (2); a node in
     * state REMOVED goes into nodesByState[1].
     */
    private final List nodesByState[] = {new ArrayList(), new ArrayList(), new ArrayList()};
    /**
     * Edges have only ADDED and REMOVED lists.
     */
    private final List edgesByState[] = {new ArrayList(), new ArrayList()};
    
    /** creation time (millis) */
    private long created = System.currentTimeMillis();
    
    /** seal time (millis) */
    private long sealedAt;
    
    /** Counts of nodes and edges that were kept */
    int keptNodes, keptEdges;
    
    public GraphDelta(VersionedGraph graph) {}
    
    public void addNode(GraphNode n) {
        nodesByState[n.getState()].add(n);
    }
    
    public void addEdge(Edge e) {
        edgesByState[e.getState()].add(e);
    }
    
    /**
     * Wraps each list as unmodifiable, so a later addNode or addEdge throws
     * UnsupportedOperationException, and callers of getNodes or getEdges cannot alter the record.
     */
    void seal() {
        sealedAt = System.currentTimeMillis();
        
        // disallow modification
        for (int i = 0; i < this.nodesByState.length; i++)
            this.nodesByState[i] = Collections.unmodifiableList(this.nodesByState[i]);
        for (int i = 0; i < this.edgesByState.length; i++)
            this.edgesByState[i] = Collections.unmodifiableList(this.edgesByState[i]);
    }
    
    public int nodeCount(int state) {
        return this.nodesByState[state].size();
    }
    
    public List getNodes(int state) {
        return this.nodesByState[state];
    }
    
    public int edgeCount(int state) {
        return this.edgesByState[state].size();
    }
    
    public List getEdges(int state) {
        return this.edgesByState[state];
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[Delta: ");
        buf.append("nodesAdded=").append(nodeCount(Element2.ADDED));
        buf.append("; nodesRemoved=").append(nodeCount(Element2.REMOVED));
        buf.append("; nodesChanged=").append(nodeCount(Element2.CHANGED));
        buf.append("; edgesAdded=").append(edgeCount(Element2.ADDED));
        buf.append("; edgesRemoved=").append(edgeCount(Element2.REMOVED));
        buf.append("]");
        return buf.toString();
    }
    
    public void setCreated(long created) {
        this.created = created;
    }
    
}
