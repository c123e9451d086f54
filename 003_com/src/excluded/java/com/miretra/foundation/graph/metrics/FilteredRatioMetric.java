package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphEventDispatcher;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.layering.FesFactory;

/**
 * Calculates the ratio of the total weight of the graph's feedback edges
 * to the total weight of all graph edges, provided that some node matches
 * the node filter. It can be expensive to calculate.
 */
public abstract class FilteredRatioMetric implements GraphMetric {

    /**
     * Static, so one dispatcher is shared by every instance.
     */
    private static final GraphEventDispatcher helper = new GraphEventDispatcher();

    /**
     * Should look at a node and decide whether it 'complies' to some 
     * filtering rule. 
     */
    protected abstract boolean matches(Node n);

    /**
     * Walk the graph and as soon as the matches() method fires 
     * run a feedback-edge search on this graph and return the weight
     * of the edges found as a ratio of the total weight.
     */
    public Number compute(Graph g) {

        // Calculate total graph weight
        int totalWeight = 0;
        // The total weight is taken before the graph is reduced.
        for(EdgeIterator i = g.edgeIterator(); i.hasNext();) {
            totalWeight += i.next().getWeight();
        }

        // A zero total returns 0 and avoids dividing by zero.
        if(totalWeight>0) {

            // Prepare the graph before looking at its nodes
            helper.reduce(g);

            for(NodeIterator i = g.nodeIterator(); i.hasNext();) {
                // Only the first match matters, and the result does not depend on which node
                // matched.
                if(matches(i.next())) {
                    // Feedback edges are searched over the whole graph, not around the matching
                    // node.
                    Edge[] edges = FesFactory.createSccDriven().findFeedbackEdges(g);

                    // Work out the total weight of these edges
                    int weight = 0;
                    for(int e = 0; e<edges.length; e++) {
                        weight += edges[e].getWeight();
                    }

                    // For example, feedback weight 3 out of a total of 12 gives 0.25.
                    return new Double(weight/(double) totalWeight);
                }
            }
        }
        // Returned when no edges carry weight or no node matches.
        return new Double(0);
    }
}
