package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.layering.FesFactory;
import com.miretra.foundation.graph.layering.Layering;
import com.miretra.util.NodeFilter;
import com.miretra.seaview.pages.PageRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * Collects lower-weighted edges that flow against the broad-scale design flow.
 *
 */
public class FeedbackEdgesCollector extends CollectorBase {

  /**
   * Selects + sorts where we get the feedback edges
   */
  static private abstract class EdgeSelector implements NodeFilter.KeyExtractor {

    /**
     * Each selector owns a sorter keyed on its own edgeValue, through extract.
     */
    final NodeFilter sorter;

    EdgeSelector() {
      sorter = new NodeFilter(this);
    }

    /**
     * Selects candidate edges and returns a list of them
     */
    abstract List selectEdges(Graph graph);

    /**
     * Returns a comparable value for sorting
     */
    abstract int edgeValue(Edge edge);

    public Comparable extract(Object item) {
      // Boxed so the sorter can compare keys.
      return new Integer(edgeValue( (Edge) item));
    }

  }

  static private class WeightEdgeSelector extends EdgeSelector {

    WeightEdgeSelector() {
      // Descending, so the heaviest feedback edges come first and are kept when the limit cuts the
      // list.
      sorter.setAscending(false);
    }

    List selectEdges(Graph graph) {
      // Feedback edges found by the SCC-driven feedback edge set.
      return Arrays.asList(FesFactory.createSccDriven().findFeedbackEdges(
          graph));
    }

    /**
     * Returns a comparable value for sorting
     */
    public int edgeValue(Edge edge) {
      return edge.getWeight();
    }

  }

  static private class LayerEdgeSelector extends EdgeSelector {

    List selectEdges(Graph graph) {
      Layering lay = new Layering(graph, FesFactory.createSccDriven());
      List list = new ArrayList();
      EdgeIterator iter = lay.edgeIterator();
      while (iter.hasNext()) {
        Layering.LayerEdge item = (Layering.LayerEdge) iter.next();
        // Keeps only edges spanning zero or fewer layers.
        if (item.layerSpan() <= 0)
          list.add(item);
      }
      return list;
    }

    /**
     * Returns a comparable value for sorting
     */
    public int edgeValue(Edge edge) {
      return ( (Layering.LayerEdge) edge).layerSpan();
    }

  }

  /**
   * Weight and layer selectors. Reuse them.
   */
  static private final EdgeSelector WEIGHT_SELECTOR = new WeightEdgeSelector(), LAYER_SELECTOR = new LayerEdgeSelector();

  /**
   * Collects the feedback edges
   */
  public void collect(PageRegistry registry) throws Exception {

    Graph graph = registry.getGraph(true);

    // what driver?
    String newDriver = getParams().getString("driver");
    // Any driver other than "weight", including none, selects edges by layer span.
    EdgeSelector selector = ("weight".equals(newDriver))
        ? WEIGHT_SELECTOR
        : LAYER_SELECTOR;

    List feList = selector.selectEdges(graph);
    // sort returns the sorted list, so the result is reassigned.
    feList = selector.sorter.sort(feList);

    // get the feedback edges
    Element cfeRoot = addChild(registry.getOutput(), "feedback-edges");
    // count is the full total, written before the limit is applied.
    addProperty(cfeRoot, "count", feList.size());

    // spawn an edge element for each feedback edge
    for (int i = 0; i < feList.size(); i++) {

      // abort if limit exceeded
      if (i >= getLimit()) {
        // truncated-at equals the limit, which is also the number of edge elements written.
        addProperty(cfeRoot, "truncated-at", i);
        break;
      }

      // next feedback edge
      Edge fe = (Edge) feList.get(i);

      // add an appropriate element
      Element ele = addChild(cfeRoot, "edge");
      addProperty(ele, "from", fe.from);
      addProperty(ele, "to", fe.to);
      addProperty(ele, "weight", fe.getWeight());
      if (selector instanceof LayerEdgeSelector) {
        // Spans here are zero or negative, so the absolute value is the layer count; e.g. span -3
        // writes 3.
        addProperty(ele, "layers", Math.abs(selector.edgeValue(fe)));
      }

      // let children whack it
      registry.putResult("edge", fe);
      // Children read the current edge from the "edge" result and write under the list root, not
      // under the edge element.
      collectChildren(registry, cfeRoot);
    }

  }

}
