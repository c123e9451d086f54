package com.miretra.foundation.tangles;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.graph.analysis.StrongComponents;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.tangle.GraphletWrapper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a graph and provides tangle and cluster information (i.e. over-coupling problems).
 */
public class Tangles {

  public static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();
  protected static final NumberFormat percentFormat = NumberFormat.getPercentInstance();

  private static final Graph EMPTY_GRAPH = new Graph();

  /**
   * The graph to analyse
   */
  public final Graph graph;

  /**
   * The origin for the graph, i.e. the hiNode which the graph comes from (or null)
   */
  public final HiNode origin;

  /**
   * Clusters of tangles.  This field will be null if clusters were not tracked (e.g. because the constructor was called
   * with the track clusters param = false.)
   */
  public final List clusters;

  /**
   * List of tangles in graph.  This field will be null if tangles were not tracked (e.g. because the constructor was called
   * with the track tangles param = false.)
   */
  public final List tangles;

  /**
   * Whether the labels being created are verbose or generic.
   */
  public final boolean verbose;

  /**
   * Cohesion value reported by the tangle finder
   */
  public double cohesion;

  /**
   * Measure of how spread out clusters are: the square root of the sum of the squared cluster sizes
   * (orphans counted once each), divided by the number of nodes in the graph.
   */
  public double clusterSpread;


  public Tangles(Graph graph, HiNode origin) {
    this(graph, origin, true, true, true);
  }

  /**
   * @param graph          The graph to analyse
   * @param origin         The origin for the graph, i.e. the hiNode which the graph comes from (or null)
   * @param findTangles    Whether to identify tangles (sets {@link #tangles} and {@link #cohesion} )
   * @param buildClusters  Whether to identify clusters (sets {@link #clusters} and {@link #clusterSpread} )
   * @param verboseLabels  Whether to use verbose labels
   */
  public Tangles(Graph graph, HiNode origin, boolean findTangles, boolean buildClusters, boolean verboseLabels) {
    // A null graph is replaced by one shared empty Graph, so the graph field is never null.
    this.graph = graph != null ? graph : EMPTY_GRAPH;
    this.origin = origin;

    this.verbose = verboseLabels;

    // Tangles are found before clusters are built. findTangles also sets cohesion as a side
    // effect.
    tangles = findTangles ? findTangles() : null;
    clusters = buildClusters ? Collections.unmodifiableList(buildClusters()) : null;
  }

  /**
   * Finds all tangles in given graph
   */
  private List findTangles() {

    // Each tangle becomes a wrapper labelled with its node count, formatted with the
    // default-locale integer format (it may include grouping separators).
    StrongComponents f = new StrongComponents(graph);

    List N = new ArrayList(f.getComponentCount());
    Graphlet tangle;
    for (int i = 0; i < f.getComponentCount(); i++) {
      tangle = new Graphlet(graph, f.getComponent(i), 3);
      GraphletWrapper g = new GraphletWrapper(tangle, origin);
      g.setLabel("Tangle of " + integerFormat.format(g.getSize()));
      N.add(g);
    }

    cohesion = f.getDensity();

    return N;
  }


  private List buildClusters() {


    // Exactly one orphans graphlet (nature 2) is allowed. Every other graphlet is a cluster, and
    // the largest of them is the main group.
    Graphlet[] Ns = Graphlet.fromComponents(graph, true);


    GraphletWrapper orphans = null;
    GraphletWrapper mainGroup = null;

    List N = new ArrayList(Ns.length);
    for (int i = 0; i < Ns.length; i++) {

      GraphletWrapper g = new GraphletWrapper(Ns[i], origin);
      N.add(g);

      // nature 2: orphans
      if (Ns[i].getKind() == 2) {

        if (orphans != null) {
          throw new IllegalStateException(
            "Graphlet.getClusters returned more than one Graphlet with nature=NATURE_ORPHANS");
        }

        orphans = g;

        // Orphans add their size unsquared, so each orphan counts as a cluster of one.
        clusterSpread += g.getSize();
      } else {
        clusterSpread += Math.pow(g.getSize(), 2);

        // Strictly greater, so when cluster sizes tie, the first one found stays the main group.
        if (mainGroup == null || (g.getSize() > mainGroup.getSize())) {
          mainGroup = g;
        }
      }
    }

    // Example: clusters of 3 and 4 plus 2 orphans in a 9-node graph give sqrt(9 + 16 + 2) / 9 ≈
    // 0.577. A zero sum is left as is, so an empty graph is never divided by.
    if (clusterSpread > 0)
      clusterSpread = Math.pow(clusterSpread, 0.5) / graph.getNodes().size();

    for (Iterator iter = N.iterator(); iter.hasNext();) {
      GraphletWrapper g = (GraphletWrapper) iter.next();
      // In non-verbose mode every label is just the size in brackets, whatever the kind of
      // cluster.
      String extra = integerFormat.format(g.getSize());
      if (g == orphans) {
        if (verbose) {
          g.setLabel("Orphans (" + extra + ")");
        } else {
          g.setLabel("(" + extra + ")");
        }
      } else if (g == mainGroup) {
        if (verbose) {
          g.setLabel("Main group (" + extra + ")");
        } else {
          g.setLabel("(" + extra + ")");
        }
      } else {
        if (verbose) {
          g.setLabel("Orphan group of " + extra);
        } else {
          g.setLabel("(" + extra + ")");
        }
      }
    }
    return N;
  }


  /**
   * Resets every wrapper in the 'clusters' and 'tangles' lists.
   */
  public void refreshAll() {
    refreshItems(clusters);
    refreshItems(tangles);
  }


  /**
   * Calls 'reset' on each GraphletWrapper in given collection (if it was tracked).
   */
  private void refreshItems(List N) {
    // A list is null when it was not requested at construction, so it is skipped.
    if (N == null) return;
    for (Iterator iter = N.iterator(); iter.hasNext();) {
      ((GraphletWrapper) iter.next()).commit();
    }
  }

}
