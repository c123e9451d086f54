/*
 * Searches a hierarchy model for nodes in scope whose metric rollup exceeds a threshold.
 * collectOffenders walks from the model root, counting scope matches in a SeekState and collecting
 * accepted nodes. It returns null when nothing was in scope, and sorts and trims when maxCount is
 * positive. loadConfig may override threshold, trim count and sort order from XML attributes.
 */
package com.miretra.foundation.metric;

import com.miretra.foundation.hinode.AttributeSortKey;
import com.miretra.foundation.hinode.Descriptor;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.RollupValues;
import com.miretra.util.MultiKeySorter;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class MetricSeeker implements TangleFilter
{
  /**
   * Values must be strictly greater than this to count.
   */
  public double threshold = 0.0;
  /**
   * Zero or less disables sorting and trimming.
   */
  public int maxCount = 0;

  public final com.miretra.foundation.hinode.NodeFilter scope;
  public final Descriptor metric;

  public boolean ascending = false;

  public final boolean recursive;
  
  /**
   * Delegates to scope; replacing it changes which nodes are counted and tested.
   */
  public NodeFilter filter = new ScopeFilter(this);

  public MetricSeeker(com.miretra.foundation.hinode.NodeFilter scope, Descriptor metric)
  {
    this(scope, metric, false);
  }
  
  public MetricSeeker(com.miretra.foundation.hinode.NodeFilter scope, Descriptor metric, boolean recursive)
  {
    this.scope = scope;
    this.metric = metric;
    this.recursive = recursive;
  }

  public void setThreshold(double threshold)
  {
    this.threshold = threshold;
  }

  public void setMaxCount(int maxCount)
  {
    this.maxCount = maxCount;
  }

  public void loadConfig(Element config)
  {
    // A missing or malformed attribute throws, and the catch keeps the current value.
    try {
      threshold = config.getAttribute("threshold").getDoubleValue();
    } catch (Exception ignored) {
    }

    try {
      maxCount = config.getAttribute("trim-at").getIntValue();
    } catch (Exception ignored) {
    }

    try {
      // Any sort value other than ascending, including a missing one, sets false.
      ascending = config.getAttributeValue("sort").equals("ascending");
    } catch (Exception ignored) {
    }
  }

  @Override
  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("--> SimpleMetricBasedSeeker");

    result.append("Metric: ").append(metric.getTitle()).append(", ");
    result.append("Scope: ").append(scope.toString()).append(", ");
    result.append("Threshold: ").append(threshold).append(", ");
    result.append("Max: ").append(maxCount).append(", ");
    result.append("Sort: ").append(ascending);

    return result.toString();
  }

  @Override
  public String getName()
  {
    return metric.getTitle();
  }

  /**
   * Return a list of all nodes in this model that fall within the scope and
   * possess metric values above those specified. If no nodes are found in the
   * scope, returns null.
   */
  @SuppressWarnings("unchecked")
  public List<HiNode> collectOffenders(HierarchyModel model)
  {
    List<HiNode> result = new ArrayList();
    SeekState s = new SeekState(this);
    collectNodes(model.root, result, s);

    // Returns null for no in-scope nodes, but an empty list when nodes matched and none passed.
    if (s.count == 0)
      return null;

    // apply sorting and trimming if necessary
    if (maxCount > 0) {

      MultiKeySorter sorter = new MultiKeySorter(new AttributeSortKey(metric));
      sorter.setAscending(ascending);
      result = sorter.sort(result);

      // With ten results and maxCount 3, index 3 is removed repeatedly until three remain.
      while (result.size() > maxCount) {
        result.remove(maxCount);
      }
    }
    return result;
  }

  private void collectNodes(HiNode node, List<HiNode> collector, SeekState s)
  {

    // A node is tested before the descent check, so an uncounted node can still be collected.
    if (filter.matches(node)) {

      s.count++;

      // if the monitored metric is above all values, add node to list
      if (accepts(node, true, false)) {
        collector.add(node);
      }
    }

    // Without recursive, the walk stops below any uncounted node.
    if (!recursive && !node.isCounted())
      return;

    // continue recursively
    NodeIterator it = node.iterateChildren();

    while (it.hasNext()) {
      collectNodes(it.next(), collector, s);
    }
  }

  @Override
  public boolean accepts(HiNode node, boolean deep, boolean reCalc)
  {

    if (filter.matches(node)) {

      // Removing the cached attribute makes getEntry recompute the value rather than reuse
      // it.
      if (reCalc) {
        // Clearing the cached attribute makes getEntry recompute the value.
        node.removeAttribute(metric);
      }

      RollupValues rv = metric.getEntry(node, true, deep);

      // A missing rollup or total is rejected, never treated as zero.
      if (rv != null && rv.getTotal() != null &&
          rv.getTotal().doubleValue() > threshold) {
        return true;
      }
    }
    return false;
  }
}
