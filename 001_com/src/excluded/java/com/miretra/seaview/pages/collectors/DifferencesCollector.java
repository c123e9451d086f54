/*
 * Walks every node of the cached union graph and records items present on only one side under a
 * differences element. For each node it first counts, and in detailed mode lists, the one-sided
 * edges from cursor 0, then counts the node itself. One DiffCounter is shared across the whole
 * walk, so its totals are written only after the loop.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.graph.union.GraphEdge;
import com.miretra.foundation.graph.union.GraphNode;
import com.miretra.foundation.graph.union.UnionGraph;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * <p>An excerpt from the differences graph</p>
 *
 */

public class DifferencesCollector extends PageCollectorBase {
	
	
	
	@Override
	public void collect(ProjectContext context) {
		
		
		UnionGraph g = (UnionGraph) context.getCached("union-graph", true);
		
		Element diffs = addChild(context.getRoot(), "differences");
		
		DiffCounter dc = new DiffCounter(this);
		boolean detailed = isDetailed(false);
		
		for (NodeIterator it=g.nodeIterator(); it.hasNext(); ) {
			GraphNode n = (GraphNode) it.next();
			addNode(diffs, n, dc, detailed);
		}
		
		dc.writeTo(diffs);
			
	}
	
	
	
	private void addNode(Element parent, GraphNode sn, DiffCounter dc, boolean detail) {
	
		Element out = new Element("node");
		
		for (EdgeCursor it=sn.iterateEdges(0); it.hasNext(); ) {
			GraphEdge e = (GraphEdge) it.next();
			
			if (dc.count(e)) {
				
				if (detail) {
				
					Element oe = addChild(out, "edge");
					addAttribute(oe, "status", e.getStatus());
					addAttribute(oe, "to", e.to);
					addAttribute(oe, "to-status", ((GraphNode)e.to).getStatus());
				
				}
				
			}
			
		}
		
		// dc.count runs first, so the node is always tallied even when it has one-sided edges; it
		// must stay left of || because it increments the counts. Without detail, out never gets
		// children and nothing is appended.
		if (dc.count(sn) || out.getChildren().size()>0) {
			
			if (detail) {
				addAttribute(out, "name", sn);
				addAttribute(out, "status", sn.getStatus());
				parent.getChildren().add(out);
			}
			
		}
		
	}
	
}
