package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.dicing.Dicer;
import com.miretra.foundation.graph.UnionGraph;
import com.miretra.seaview.Snapshot;
import com.miretra.seaview.pages.PageRegistry;

import org.jdom.Element;

/**
 * Generates the union graph for the selected dicer (or the first available in
 * the current snapshot's model). The dicer is taken from the registry if set;
 * otherwise the first available one is used and registered.
 *
 */
public class UnionGraphCollector extends CollectorBase {

  /**
   * Key that identifies a union graph in produced output
   */
  public static final String UNION_GRAPH = "union-graph";

  /**
   * Generates the union graph for the selected dicer (or the first available in
   * the current snapshot's model)
   */
  public void collect(PageRegistry registry) throws Exception {

    Snapshot current = registry.getCurrent(true);
    Snapshot baseline = registry.getBaseline(true);

    Dicer dicer = registry.getDicer(false);
    // Without a selected dicer, the model's first dicer is used and registered, so later
    // collectors see the same one.
    if (dicer == null) {
      // set to the first dicer in the model
      dicer = current.getModel().getDicers()[0];
      registry.setDicer(dicer);
    }

    // current is the left graph and baseline the right, matching the left and right attributes.
    UnionGraph ugraph = new UnionGraph(current.getGraph(dicer), baseline.getGraph(dicer));

    Element root = addChild(registry.getOutput(), UNION_GRAPH);
    addProperty(root, "type", dicer.getType());
    addProperty(root, "level", dicer.getLevel());
    addProperty(root, "left", current.getLabel());
    addProperty(root, "right", baseline.getLabel());

    // Registered before the children run, so they can read it.
    registry.putResult(UNION_GRAPH, ugraph);

    collectChildren(registry, root);

  }

}
