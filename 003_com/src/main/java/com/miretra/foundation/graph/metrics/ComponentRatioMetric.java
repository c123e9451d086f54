package com.miretra.foundation.graph.metrics;

import com.miretra.foundation.graph.Component2;
import com.miretra.foundation.graph.Graph;

import java.util.Iterator;
import java.util.List;

/**
 * Returns the fraction of the graph's nodes that lie in connected
 * components of more than one node, or 1 if the graph is a single
 * component.
 */
public class ComponentRatioMetric implements GraphMetric {

    /**
     * @see com.miretra.foundation.graph.metrics.GraphMetric#compute(com.miretra.foundation.graph.Graph)
     */
    public Number compute(Graph g) {
        int numNodes = g.getNodes().size();
        // An empty graph gives 0, not 1.
        if(numNodes==0) {
            return new Double(0.0);
        }
        List components = Component2.findComponents(g);
        // A single component gives 1, even when it holds only one node.
        if(components.size()==1) {
            return new Double(1.0);
        } else {
            double ratio = 0.0;
            for(Iterator it = components.iterator(); it.hasNext();) {
                Component2 c = (Component2) it.next();
                int s = c.getNodes().size();
                // Single-node components are left out, e.g. 10 nodes in components of 4, 3, 1, 1
                // and 1 give 0.7.
                if(s>1) {
                    ratio += s/(double) numNodes;
                }
            }
            return new Double(ratio);
        }
    }
}
