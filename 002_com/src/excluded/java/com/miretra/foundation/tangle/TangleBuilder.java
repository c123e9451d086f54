/*
 * Splits a graph into tangles found by TangleFinder and into connected-component groups, wrapping
 * each as a labeled GraphletWrapper, and scores both. All work happens in the constructor, so the
 * lists and scores are fixed once it returns. A list that was switched off stays null. apply walks
 * both lists, so it needs both built.
 */
package com.miretra.foundation.tangle;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.graph.cluster.TangleFinder;
import com.miretra.foundation.hinode.HiNode;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Computes the tangles and the groups of a graph.
 */
public class TangleBuilder {
  public static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();
  protected static final NumberFormat percentFormat = NumberFormat.getPercentInstance();
  private static final Graph EMPTY_GRAPH = new Graph();
  public final Graph graph;
  public final HiNode origin;
  public final List groups;
  public final List tangles;
  public final boolean fullLabels;
  public double tangleScore;
  public double groupScore;

  public TangleBuilder(Graph graph, HiNode origin) {
    this(graph,origin,true,true,true);
  }

  public TangleBuilder(Graph graph, HiNode origin, boolean showTangles, boolean showGroups, boolean fullLabels) {
    // A null graph is replaced by one shared empty graph, so the finders below always get an
    // instance.
    this.graph = graph != null ? graph : EMPTY_GRAPH;
    this.origin = origin;
    this.fullLabels = fullLabels;
    tangles = showTangles ? buildTangles() : null;
    // Only the groups list is wrapped as unmodifiable, and the tangles list is returned as built.
    groups = showGroups ? Collections.unmodifiableList(buildGroups()) : null;
  }

  private List buildTangles() {
    TangleFinder finder = new TangleFinder(graph);

    List list = new ArrayList(finder.getTangleCount());
    for (int i = 0; i < finder.getTangleCount(); i++) {
      // nature 3: tangle
      Graphlet g = new Graphlet(graph, finder.getTangle(i), 3);
      GraphletWrapper wrapper = new GraphletWrapper(g, origin);
      // Counts use the default locale's integer format, so 1234 nodes may read "Tangle of 1,234".
      wrapper.setLabel("Tangle of " + integerFormat.format(wrapper.getNodeCount()));
      list.add(wrapper);
    }
    tangleScore = finder.getTangleScore();
    return list;
  }

  private List buildGroups() {
    Graphlet[] fiis = Graphlet.fromComponents(graph, true);

    GraphletWrapper biggestGroup = null;
    GraphletWrapper orphans = null;
    List listWrappers = new ArrayList(fiis.length);
    for (int i = 0; i < fiis.length; i++) {
      GraphletWrapper wrapper = new GraphletWrapper(fiis[i], origin);
      listWrappers.add(wrapper);

      // nature 2: orphans
      if (fiis[i].getKind() == 2) {
        // At most one orphans graphlet is allowed, and a second one throws.
        if (orphans != null)
          throw new IllegalStateException("Graphlet.getClusters returned more than one Graphlet with nature=NATURE_ORPHANS");
        orphans = wrapper;
        groupScore += wrapper.getNodeCount();
      } else {
        // Orphans add their count linearly and real groups add their size squared. With groups of
        // 3 and 1 and 2 orphans in a 6-node graph, the sum is 9+1+2=12, giving sqrt(12)/6 ≈ 0.58.
        // A single group holding all n nodes scores 1.
        groupScore += Math.pow(wrapper.getNodeCount(), 2);

        // Strict greater-than keeps the first of equally sized groups as the main group.
        if (biggestGroup == null || wrapper.getNodeCount() > biggestGroup.getNodeCount())
          biggestGroup = wrapper;
      }
    }
    if (groupScore > 0)
      groupScore = Math.pow(groupScore, 0.5) / graph.getNodes().size();

    for (Iterator it = listWrappers.iterator(); it.hasNext();) {
      GraphletWrapper wrapper = (GraphletWrapper) it.next();
      String em = integerFormat.format(wrapper.getNodeCount());
      if (wrapper == orphans) {
        // Short labels carry only the count, such as "(5)", for every kind.
        if (fullLabels) {
          wrapper.setLabel("Orphans (" + em + ")");
        } else {
          wrapper.setLabel("(" + em + ")");
        }
      } else if (wrapper == biggestGroup) {
        if (fullLabels) {
          wrapper.setLabel("Main group (" + em + ")");
        } else {
          wrapper.setLabel("(" + em + ")");
        }
      } else {
        if (fullLabels) {
          wrapper.setLabel("Orphan group of " + em);
        } else {
          wrapper.setLabel("(" + em + ")");
        }
      }
    }

    return listWrappers;
  }


  public void apply() {
    applyTo(groups);
    applyTo(tangles);
  }

  private void applyTo(List list) {
    for (Iterator it = list.iterator(); it.hasNext();)
      ((GraphletWrapper) it.next()).apply();
  }
}
