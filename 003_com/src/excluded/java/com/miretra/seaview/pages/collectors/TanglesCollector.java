package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.StronglyConnectedComponents;
import com.miretra.seaview.pages.PageRegistry;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * 
 * Collects tangle (strongly connected component) details for the current graph.
 *
 */
public class TanglesCollector extends CollectorBase {

  public static final String TANGLES = "tangles";

  /**
   * Collects tangle (strongly connected component) details for the current graph.
   */
  public void collect(PageRegistry registry) throws Exception {

    // do it
    StronglyConnectedComponents sccs = (StronglyConnectedComponents)registry.getResult(TANGLES, false);
    // Components are computed once and kept under tangles, for reuse by later collectors on the
    // same registry.
    if (sccs == null) {
      sccs = new StronglyConnectedComponents(registry.getGraph(true));
      // remember it!
      registry.putResult(TANGLES, sccs);
    }

    // summing things up
    Element mele = addChild(registry.getOutput(), "tanglicity");
    // Totals for the whole graph, written whatever the detail level.
    addProperty(mele, "nodes", sccs.getGraph().getNodes().size());
    addProperty(mele, "tangles", sccs.componentCount());
    addProperty(mele, "tangled-nodes", sccs.getNodesInComponents());
    addProperty(mele, "biggest", sccs.largestComponentSize());
    addProperty(mele, "tanglicity", sccs.getSizeScore());

    // write tangles?
    if (isDetailed(false)) {
      // Only in detailed mode is each component listed with its member nodes.
      for (int i = 0; i < sccs.componentCount(); i++) {

        List co = sccs.getComponent(i);

        // add info for the component
        Element cele = addChild(mele, "tangle");
        addProperty(cele, "size", co.size());

        // add elements for constituent nodes
        for (Iterator iter = co.iterator(); iter.hasNext();) {
          Node node = (Node) iter.next();
          addNode(cele, node);
        }

      }
    }

  }

}
