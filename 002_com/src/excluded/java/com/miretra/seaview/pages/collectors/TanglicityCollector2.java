/*
 * Finds or builds a StrongComponents analysis of the context graph. It writes a tanglicity element
 * with the node count, tangle count, total tangled nodes, largest tangle and density. In full-data
 * mode it also writes each tangle with its nodes.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.analysis.StrongComponents;
import com.miretra.seaview.pages.PageContext;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Collects the tangle (strongly connected component) statistics of the graph.
 */
public class TanglicityCollector2 extends AbstractNodeCollector {

	@Override
	public void collect(PageContext context) {

		// get the tangle finder
		StrongComponents tangleFinder = (StrongComponents) context.get("tangles", false);
		// The analysis is stored under "tangles" so that later collectors working on the same
		// context reuse it instead of recomputing it.
		if (tangleFinder == null) {
			tangleFinder = new StrongComponents(context.getGraph(true));
			context.put("tangles", tangleFinder);
		}

		Element xml = addChild(context.getRootElement(), "tanglicity");
		// The node count comes from the analysis's own graph, which for a cached analysis is the
		// graph it was built with.
		addAttribute(xml, "nodes", tangleFinder.getGraph().getNodes().size());
		addAttribute(xml, "tangles", tangleFinder.getComponentCount());
		addAttribute(xml, "tangled-nodes", tangleFinder.getTotalSize());
		addAttribute(xml, "biggest", tangleFinder.getMaxSize());
		addAttribute(xml, "tanglicity", tangleFinder.getDensity());

		if (isFullData(false)) {
			// write out every tangle with its nodes
			for (int i = 0; i < tangleFinder.getComponentCount(); i++) {
				List component = tangleFinder.getComponent(i);
				Element eTangle = addChild(xml, "tangle");
				addAttribute(eTangle, "size", component.size());
				Iterator it = component.iterator();
				while (it.hasNext()) {
					Node node = (Node) it.next();
					addGraphNode(eTangle, node);
				}
			}
		}
	}

}
