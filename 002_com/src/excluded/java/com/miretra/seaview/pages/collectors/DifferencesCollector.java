/*
 * Walks every node of the context's union graph and counts one-sided nodes and edges in a
 * DifferenceCounts. In full-data mode it writes a node element for each one-sided node and for
 * each node with a one-sided edge. The totals are written only after the walk.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.GraphIterator;
import com.miretra.foundation.graph.union.UnionEdge;
import com.miretra.foundation.graph.union.UnionGraph;
import com.miretra.foundation.graph.union.UnionNode;
import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

public class DifferencesCollector extends AbstractNodeCollector {

	public DifferencesCollector() {
	}

	@Override
	public void collect(PageContext context) {

		UnionGraph graph = (UnionGraph)context.get("union-graph", true);

		Element xml = addChild(context.getRootElement(), "differences");

		DifferenceCounts counts = new DifferenceCounts(this);

		boolean fullData = isFullData(false);

		GraphIterator それ = graph.getNodeIterator();
		while (それ.hasNext())
			addNode(
				xml,
				(UnionNode)それ.next(),
				counts,
				fullData);

		counts.write(xml);

	}

	private void addNode(
		Element xml,
		UnionNode node,
		DifferenceCounts counts,
		boolean fullData) {

		Element eNode = new Element("node");

		EdgeIterator it = node.getEdges(0);
		while (it.hasNext()) {
			UnionEdge edge = (UnionEdge)it.next();
			// count runs before the fullData test, so edges are tallied even when fullData is
			// false; fullData only controls the output.
			if (counts.count(edge) && fullData) {
				Element eEdge = addChild(eNode, "edge");
				addAttribute(eEdge, "status", edge.describe());
				addAttribute(eEdge, "to", edge.target);
				addAttribute(eEdge, "to-status", ((UnionNode)edge.target).describe());
			}
		}

		// count(node) is evaluated before the child check, so the node is always tallied; edge
		// children exist only when fullData is true.
		if ((counts.count(node) || eNode.getChildren().size() > 0) && fullData) {
			addAttribute(eNode, "name", node);
			addAttribute(eNode, "status", node.describe());
			xml.getChildren().add(eNode);
		}
	}

}
