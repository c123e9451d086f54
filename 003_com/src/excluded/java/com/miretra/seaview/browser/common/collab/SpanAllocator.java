package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;
import com.miretra.util.FractionRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This allocates fractional spans to hierarchical elements
 */

public class SpanAllocator {

  /**
   * The single instance is also the attribute key under which each node's span is stored.
   */
  private static final SpanAllocator INSTANCE = new SpanAllocator();

  private SpanAllocator() {
  }

  public static final SpanAllocator getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the bounds of the element within the unit interval
   */
  public FractionRange measure(HierarchyNode element) {

    // Root and top-of-view nodes always span the whole unit interval, which ends the upward
    // recursion through distribute.
    if (element.isRoot() || element.isTopOfView()) {
      return FractionRange.UNIT;
    }

    FractionRange bounds = (FractionRange) element.getAttribute(this);
    // A missing span means the parent's children have not been laid out; laying them out stores
    // spans on every sibling at once.
    if (bounds == null) {
      // we haven't distributed children yet - do this now...
      distribute(element.getParent2());
      // ...and get the bounds again
      bounds = (FractionRange) element.getAttribute(this);

      // still none? don't know what to say
      if (bounds == null)
        throw new IllegalStateException();
    }

    return bounds;

  }

  /**
   * Divides up the given range between the kids
   */
  private void distribute(HierarchyNode element) {

    // Measuring the parent can itself distribute the grandparent, so spans are filled top-down on
    // first request.
    FractionRange parentFr = measure(element);
    double pos = parentFr.start;
    double span = parentFr.length();
    // Each unit of weight gets an equal share of the parent's span, e.g. parent [0.2, 0.6] with
    // weight total 8 gives 0.05 per unit, so a kid of weight 2 gets [0.2, 0.3]. A zero total gives
    // every kid a zero-length span at the parent's start.
    double weightUnit = element.getWeightTotal() == 0 ? 0d : span / element.getWeightTotal();

    List kids = getLeafElements(element);

    for (Iterator it = kids.iterator(); it.hasNext();) {
      HierarchyNode kid = (HierarchyNode) it.next();

      double nextPos = pos + kid.getWeightTotal() * weightUnit;
      FractionRange fr = new FractionRange(pos, nextPos);

      kid.setAttribute(this, fr);

      pos = nextPos;

    }

  }

  /**
   * @return a List of HierarchyNode
   */
  private List getLeafElements(HierarchyNode element) {

    // Kids come out in layer order, then in their order within each layer, and that order fixes
    // where each kid sits in the parent's span.
    List kids = new ArrayList();

    Graph g = element.getGraph();
    Layering layering = new Layering(g, FesFactory.createSccDriven());

    for (int i = 0; i < layering.layerCount(); i++) {

      for (int j = 0; j < layering.layer(i).size(); j++) {

        Layering.LayerNode ln = layering.layer(i).get(j);

        HierarchyNode child = element.getTree().findNode(ln.getNode(), true);

        kids.add(child);

      }
    }

    return kids;

  }

}
