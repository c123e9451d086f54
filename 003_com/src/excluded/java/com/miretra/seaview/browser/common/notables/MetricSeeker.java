/*
 * Lists the hierarchy nodes accepted by a scope filter whose metric value is strictly above a
 * threshold, optionally keeping only the highest. collectMatching walks the whole hierarchy from
 * the root node, counts every in-scope node through a Counter and collects those above the
 * threshold. findMatches returns null when nothing was in scope, and AbstractSeeker.update turns
 * that into the not-available message. Otherwise, when trimAt is positive, the list is sorted by
 * descending metric value and cut to trimAt entries. Both threshold and trimAt are read from the
 * XML config in load.
 */
package com.miretra.seaview.browser.common.notables;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.MetricSpec;
import com.miretra.foundation.filter.NodeFilter;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValueExtractor;
import com.miretra.seaview.browser.common.table.MetricColumn;
import com.miretra.seaview.browser.Browser;
import com.miretra.util.Sorter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A generic seeker that returns all nodes in a specific scope which have a
 * metric value above a specified threshold.
 */
public class MetricSeeker extends com.miretra.seaview.browser.common.notables.AbstractSeeker {

  private final MetricSpec metric;
  private final NodeFilter scope;
  /**
   * With the default of 0.0, any positive value matches.
   */
  private double threshold = 0.0;
  private int trimAt = 0;
  private Graph lastRoot;


  public MetricSeeker(NodeFilter scope, MetricSpec metric) {
    this.scope = scope;
    this.metric = metric;
  }


  @Override
  public void load(Element config, Browser host) {
    super.load(config, host);
    try {
      // A missing or unparsable attribute leaves the current value in place.
      threshold = config.getAttribute("threshold").getDoubleValue();
    } catch (Exception x) {
    }
    // if there are more matches than this then only the top ones are returned;
    // 0 means unlimited
    try {
      trimAt = config.getAttribute("trim-at").getIntValue();
    } catch (Exception x) {
    }
  }


  @Override
  protected void configure(com.miretra.seaview.browser.common.table.NodeTableModel model) {
    MetricColumn colMetric = new MetricColumn(metric, 1);
    colMetric.setTitle(" ");
    model.addColumn(colMetric);
    model.sortBy(true, 1);
  }


  @Override
  public String describeCount() {

    // Any result of exactly trimAt rows is shown as "(top N)", including one that needed no
    // trimming; for example, trimAt 10 with 10 rows gives "(top 10)".
    if (trimAt > 0 && trimAt == getModel().getRowCount()) {

      StringBuffer sb = new StringBuffer();

      sb.append("(top ");

      sb.append(NumberFormat.getInstance().format(trimAt));

      sb.append(')');

      return sb.toString();

    } else
      return super.describeCount();
  }


  @Override
  protected List findMatches(Graph root) {
    List result = new ArrayList();

    Counter trav = new Counter();
    collectMatching(root.rootNode, scope, metric, result, trav);

    // null means there was nothing in scope
    if (trav.count == 0)
      return null;
    else {

      if (trimAt > 0) {

        Sorter sorter = new Sorter(new ValueExtractor.MetricValueSource(metric));

        sorter.setAscending(false);

        result = sorter.sort(result);

        // For example, 25 matches with trimAt 10 remove index 10 fifteen times, leaving the ten
        // highest values.
        while (result.size() > trimAt) {

          result.remove(trimAt);

        }
      }

      return result;
    }
  }


  /**
   * A mutable holder, so the count carries across the recursive calls.
   */
  private class Counter {
    int count;
  }


  private void collectMatching(HierarchyNode scope, NodeFilter f, MetricSpec m, List result, Counter trav) {

    if (f.accept(scope)) {

      trav.count++;
      // The test is strict, so a value equal to the threshold is left out.
      if (m.evaluate(scope, true, true).getNumber().doubleValue() > threshold)
        result.add(scope);

    }

    // proceed
    NodeIterator children = scope.childIterator();
    // Children are visited even when this node is out of scope, so matches can sit below nodes the
    // filter rejects.
    while (children.hasNext())
      collectMatching(children.next(), f, m, result, trav);

  }

}
