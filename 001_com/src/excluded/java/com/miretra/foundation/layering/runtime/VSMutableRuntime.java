/*
 * Evaluates layering diagrams against a graph supplied directly, wrapping its edges as
 * VSEdgeAsDependency objects. setRuntimeData stores the graph and dependencies and triggers a full
 * refresh. refreshRuntime clears violations for the chosen diagram, or for all diagrams when given
 * null, and registers graph nodes with each evaluated diagram. It then checks each dependency and
 * finally notifies the visitor.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayoutContext;
import com.miretra.logging.HeadwayLogger;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Element;

public class VSMutableRuntime extends LayeringRuntime {
    public VSMutableRuntime(Element e, LayoutContext context) {
        super(e, context);
    }

    @Override
    public void setRuntimeData(Graph graph) {
        // With the view and provider dropped, refreshRuntime filters no nodes and checks every
        // dependency. resetRuntime(false) keeps the graph just set, so updateGraph leaves it in
        // place and only the refresh runs.
        this.view = null;
        this.viewProvider = null;
        this.graph = graph;
        this.dependencies = VSEdgeAsDependency.toDependencyArray(graph);
        resetRuntime(false);
    }

    @Override
    public void refreshRuntime(Diagram evaluation) {
        if (graph != null) {

            clearViolationsFor(evaluation);

            // Caches the view node found for each graph node. Only the diagram loop fills it, so
            // when a provider is set, a dependency whose endpoints no evaluated diagram saw is
            // skipped below.
            Map<Node,HiViewNode> map=new HashMap();
            for (int j = 0; j < getRuntimeCount(); j++) {
                LayeringRuntime2 R = getNode(j);
                if (evaluation == null || R == evaluation) {
                    for (NodeIterator it = graph.nodeIterator(); it.hasNext();) {
                        Node Ni = it.next();
                        HiViewNode vn= (HiViewNode) map.get(Ni);
                        if (vn == null && viewProvider != null) {
	                     // look the node up individually in the view
	                     vn=viewProvider.findByEdgeKey(Ni);
	                    }
	                    if (vn!=null)
	                    	map.put(Ni, vn);

	                    // Node isn't in the view
	                    if (this.viewProvider != null && (vn == null || !vn.isContainer() || !vn.allowsChildren()))
	                        continue;

	                    // Reached only when there is no view provider, or when the node maps to a
	                    // container that allows children.
	                    R.findNode(Ni);

	                }

	            }
	        }

	        for (int i = 0; i < dependencies.length; i++) {
	            DependencyEdge be = (DependencyEdge) dependencies[i];
	            try {

	                if (viewProvider != null) {
	                    HiViewNode from = (HiViewNode) map.get(be.edge.from);
	                    HiViewNode to = (HiViewNode) map.get(be.edge.to);
	                    
	                    // Inside the try, continue still advances the loop, so hasViolation is not
	                    // called for this edge; a thrown exception is only logged, and the edge is
	                    // still checked.
	                    if (from == null || to==null)
	    					continue;
	                }
	            } catch (Exception e) {
	                HeadwayLogger.warning("refreshRuntime threw an exception: " + e);
	            }

		        super.hasViolation(be, evaluation);
			}
		}

		// Runs even when no graph is set.
		if (getVisitor() != null) {
		    getVisitor().visit(this, evaluation);
		}
	}

}
