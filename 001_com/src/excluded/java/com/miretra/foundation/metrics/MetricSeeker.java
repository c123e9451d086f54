/*
 * Picks the nodes of a view tree whose metric value is above a threshold. select walks the tree
 * from its root through collect. collect counts each node the filter accepts and keeps those for
 * which matches finds a value above threshold. It descends into a node's children only when deep
 * is set or the node is included. When maxResults is positive, the kept nodes are sorted on the
 * metric and cut to that many.
 */
package com.miretra.foundation.metrics;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeIterator;
import com.miretra.foundation.hiView.NumericItem;
import com.miretra.foundation.hiView.NumericSortKey;
import com.miretra.foundation.hiView.ViewItem;
import com.miretra.foundation.hiView.ViewTree;
import com.miretra.foundation.layering.runtime.LayeredNode;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MetricSeeker implements MetricCriterion {

  public double threshold = 0;
  public int maxResults = 0;
  public final com.miretra.foundation.hiView.NodeFilter scope;
  public final ViewItem metric;
  public boolean ascending = false;
  public NodeFilter filter = new ScopeFilter(this);
  public final boolean deep;

  public MetricSeeker(com.miretra.foundation.hiView.NodeFilter scope, ViewItem metric) {
    this(scope, metric, false);
  }

  public MetricSeeker(com.miretra.foundation.hiView.NodeFilter scope, ViewItem metric, boolean deep) {
    this.scope = scope;
    this.metric = metric;
    this.deep = deep;
  }

  public void setThreshold(double t) {
    threshold = t;
  }

  public void setMaxResults(int i) {
    maxResults = i;
  }

  /**
   * Reads the threshold, trim-at and sort attributes; a missing or unparsable attribute leaves its
   * field unchanged, and sort sets ascending only for the exact value ascending.
   */
  public void loadConfig(Element criteria) {
    try {
      threshold = criteria.getAttribute("threshold").getDoubleValue();
    } catch (Exception e) {
    }
    try {
      maxResults = criteria.getAttribute("trim-at").getIntValue();
    } catch (Exception e) {
    }
    try {
      ascending = criteria.getAttributeValue("sort").equals("ascending");
    } catch (Exception e) {
    }
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("--> SimpleMetricBasedSeeker");
    sb.append("Metric: ").append(metric.getName()).append(", ");
    sb.append("Scope: ").append(scope.toString()).append(", ");
    sb.append("Threshold: ").append(threshold).append(", ");
    sb.append("Max: ").append(maxResults).append(", ");
    sb.append("Sort: ").append(ascending);
    return sb.toString();
  }

  /** @see com.miretra.foundation.metrics.MetricCriterion#getName() */
  @Override
  public String getName() {
    return metric.getName();
  }

  /** @see com.miretra.foundation.metrics.MetricCriterion#getDescription() */
  @Override
  public String getDescription() {
    return scope.getName();
  }

  public List<HiViewNode> select(ViewTree tree) {
    List nodes = new ArrayList();

    SeekContext ctx = new SeekContext(this);
    collect(tree.root, nodes, ctx);

    // Null means no node passed the filter at all; nodes in scope with none above threshold give
    // an empty list instead.
    if (ctx.count == 0)
      return null;

    // trim if max results is set
    if (maxResults > 0) {

      // sort first
      MultiKeySorter sorter = new MultiKeySorter(new NumericSortKey(metric));
      sorter.setAscending(ascending);
      // Sorted descending unless ascending is set; the loop after it removes index maxResults
      // until the size equals maxResults, so five nodes with maxResults 3 lose two.
      nodes = sorter.sort(nodes);

      // trim
      while (nodes.size() > maxResults)
        nodes.remove(maxResults);

    }

    return nodes;
  }

  private void collect(HiViewNode node, List<HiViewNode> list, SeekContext ctx) {

    if (filter.accepts(node)) {
      ctx.count++;
      if (matches(node, true, false))
        list.add(node);
    }

    // Children are visited even when this node was rejected, so accepted nodes can sit below a
    // rejected one.
    if (deep || node.isIncluded()) {

      // traverse
      NodeIterator it = node.iterateChildren();
      while (it.hasNext())
        collect(it.next(), list, ctx);

    }

  }

  @Override
  public boolean matches(HiViewNode node, boolean recalc, boolean deattach) {

    // A layered node is unwrapped so the filter and the metric see its delegate.
    if (node instanceof LayeredNode)
      node = ((LayeredNode) node).delegate;

    if (filter.accepts(node)) {

      if (deattach)
        node.removeAttachment(metric);

      NumericItem item = metric.getEntry(node, true, recalc);
      // Strictly greater: a value equal to threshold, a missing entry or a null value does not
      // match.
      if (item != null && item.getValue() != null && item.getValue().doubleValue() > threshold)
        return true;

    }

    return false;

  }

}
