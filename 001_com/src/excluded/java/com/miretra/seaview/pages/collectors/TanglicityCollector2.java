/*
 * Writes tangle statistics for the project graph under a tanglicity element: node and tangle
 * counts, tangled-node count, the biggest tangle and the tanglicity figure. In detailed mode it
 * also adds one tangle element per tangle, listing its size and nodes. The TangleAnalysis is taken
 * from the context cache under "tangles", or built and cached on first use.
 */
package com.miretra.seaview.pages.collectors;

import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.tangle.TangleAnalysis;
import com.miretra.seaview.pages.ProjectContext;

/**
 * <p>Collects the tangle statistics of the graph</p>
 *
 */

public class TanglicityCollector2 extends PageCollectorBase {
		
		@Override
		public void collect(ProjectContext context) {
			
			TangleAnalysis tangles = (TangleAnalysis)
					context.getCached("tangles", false);
			// Building only on a cache miss lets later collectors that share this context reuse
			// the same analysis.
			if (tangles==null) {
				tangles = new TangleAnalysis(
						context.getGraph(true));
				context.putCached(
						"tangles", tangles);
			}
			
			
			Element world = addChild(context.getRoot(), "tanglicity");
			
			addAttribute(world, "nodes", tangles.getGraph().getNodes().size());
			addAttribute(world, "tangles", tangles.getTangleCount());
			addAttribute(world, "tangled-nodes", tangles.getTangledNodeCount());
			addAttribute(world, "biggest", tangles.getBiggestTangle());
			addAttribute(world, "tanglicity", tangles.getTanglicity());
			
			if (isDetailed(false)) {
				
				for (int i=0; i<tangles.getTangleCount(); i++) {
					List part = tangles.getTangle(i);

					Element tangle = addChild(world, "tangle");
					addAttribute(tangle, "size", part.size());

					for (Iterator it=part.iterator(); it.hasNext(); ) {
						Node n = (Node) it.next();
						addNode(tangle, n);
					}
				}
			}
			
		}
		
	
	
}
