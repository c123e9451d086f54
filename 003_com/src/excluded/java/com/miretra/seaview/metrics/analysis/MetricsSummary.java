package com.miretra.seaview.metrics.analysis;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.filter.NodeIterator;
import com.miretra.foundation.filter.ValuedNode;
import com.miretra.foundation.filter.metrics.MetricList;
import com.miretra.foundation.filter.metrics.XSDefinition;
import com.miretra.foundation.navigatable.MetricItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A MetricSlice for every metric in a supplied XS configuration. */
public class MetricsSummary {

  /** The XS being summarized. */
  private final XSBinding config;

  /** The collection of entries. */
  private final MetricSlice[] metrics;

  /** The total of all the contributions. */
  private final double total;

  /** If supplied, the metric items keyed by user object. */
  private final Map navigatables;

  /** Nodes found in the graph that weren't already among the violators. */
  private final List extras = new ArrayList();

  /** Creates a summary without metric items or a graph. */
  public MetricsSummary(XSBinding config) {
    this(config, null, null, false);
  }

  /** Sets up a slice for every metric of the supplied config. Pass the map
    * of metric items in if the nodes should be annotated with their values. */
  public MetricsSummary(XSBinding config,
                        Map navigatables,
                        Graph graph,
                        boolean usedCache) {

    this.config = config;
    this.navigatables = navigatables;

    // Only build the slices if there are metrics within the configuration
    XSDefinition metricDefinition = config.getMetrics();

    if (metricDefinition != null) {
      MetricList ml = ((MetricList) metricDefinition.getKey());
      metrics = new MetricSlice[ml.size()];

      // Each slice is built with this summary as its owner, one per metric entry and in the list's
      // order, so getMetric(i) matches ml.get(i).
      for (int i = 0; i < ml.size(); i++)
        metrics[i] = new MetricSlice(this, ml.get(i));

      // populate them with violators...
      if (config.getMetrics() != null)
        applyValues(config.getXs(), config.getMetrics());

    } else
      metrics = new MetricSlice[0];

    // get the total...
    double total = 0;

    for (int i = 0; i < metrics.length; i++)
      total += metrics[i].totalContribution;

    this.total = total;

    // Only when all three are supplied: metric items that aren't current violators still get
    // annotated, if the graph has a node for them.
    if ( usedCache  &&  graph !=null  &&  navigatables!=null ) {
      // Annotate the graph nodes of metric items that are not among the
      // current violators...
      List old = getNavigatables();

      // Current violators keyed by user object, so they are skipped below and not annotated twice.
      Map existing = new HashMap();

      for ( int i=0; i<old.size(); i++ ) {
        HierarchyNode nd = (HierarchyNode) old.get(i);
        existing.put( nd.getUserObject(), nd );
      }

      for ( Iterator it=navigatables.keySet().iterator(); it.hasNext(); ) {
        Object uo = it.next();
        if ( existing.get(uo)!=null )
          continue;

        // find a node with this user object in the current diagram, and
        // annotate it...
        HierarchyNode nd = graph.findNode( uo, false );

        if (nd != null) {
          ValuedNode vn = metricDefinition == null ? null : nd.getAnnotation( metricDefinition.getKey() );

          if (vn != null) {
            MetricItem mi = (MetricItem) navigatables.get( uo );
            int val = mi.value;

            // Slot 8 of the annotation holds the metric item's value, the same slot applyValues
            // writes.
            vn.setValue( 8, new Integer( val ) );
          }

          // Added even when the node has no annotation, so getNavigatables also returns it.
          extras.add( nd );
        }
      }

    }
  }

  /** Visits all the descendants. */
  private void applyValues( HierarchyNode nd, XSDefinition key ) {

    // A node is offered to every slice; it may be accepted by several and is then annotated once
    // for each.
    for ( int i=0; i<metrics.length; i++ )
      if ( metrics[i].tryAdd(nd) ) {
        ValuedNode vn = nd.getAnnotation( key.getKey() );

        if ( navigatables!=null  &&  vn!=null ) {
          MetricItem mi = (MetricItem) navigatables.get( nd.getUserObject() );

          // When navigatables is given but holds no item for the node, slot 8 is cleared rather
          // than left with an old value.
          int val = mi==null ? -1 : mi.value;

          if (mi != null)
            vn.setValue( 8, new Integer( val ) );
          else
            vn.setValue( 8, null );
        }
      }

    for ( NodeIterator it=nd.childIterator(); it.hasNext(); )
      applyValues( it.next(), key );
  }

  /** The XS definition being summarized. */
  public XSBinding getConfig() {
    return config;
  }

  public int getMetricCount() {
    return metrics.length;
  }


  public MetricSlice getMetric(int i) {
    return metrics[i];
  }


  /** The violators of all the metrics, plus the extra annotated nodes. */
  public List getNavigatables() {

    // A set, so a node violating several metrics is listed once; extras are appended after it and
    // are not deduplicated.
    Set set = new HashSet();

    for ( int i=0; i<metrics.length; i++ ) {
      set.addAll( metrics[i].getViolators() );
    }

    List result = new ArrayList( set );

    result.addAll( extras );

    return result;
  }


  /** The total value of all the metrics. This is obtained by summing up the
      contribution figures for each metric. */
  public double getTotal() {
    return total;
  }


  /** The total contributors divided by the weight total. */
  public double getDensity() {
    int weight = config.getXs().getWeightTotal();

    // A zero weight total gives a density of 0 rather than dividing by zero.
    return weight==0 ? 0 : total/(double)weight;
  }

}
