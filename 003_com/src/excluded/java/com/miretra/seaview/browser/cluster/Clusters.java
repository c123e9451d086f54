package com.miretra.seaview.browser.cluster;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Graphlet;
import com.miretra.foundation.graph.StronglyConnectedComponents;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The clusters and tangles of a Graph, each wrapped in a GraphletWrapper.
 */
public class Clusters {

    /**
     * The clusters and the tangles within the graph.
     */
    public final List clusters;  // of GraphletWrapper
    public final List tangles;   // of GraphletWrapper

    /**
     * The graph from which the groups were taken.
     */
    public final Graph graph;

    /** The hierarchy node from which the graph was taken. */
    public final HierarchyNode origin;

    /**
     * Square root of the summed squared cluster sizes (orphans counted once per node),
     * divided by the number of nodes in the graph.
     */
    public double clusterWeight;
    /** Size score of the graph's tangles. */
    public double tangledness;

    protected static final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    public static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();

    /**
     * Builds the tangles and clusters of the given graph.
     *
     * @param graph whose clusters and tangles are computed (may be null)
     * @param origin the owner of the graph (may be null)
     */
    public Clusters(Graph graph, HierarchyNode origin) {

        // A null graph is replaced by one shared empty graph, so the tangles and clusters are
        // always built and the graph field is never null.
        this.graph = graph != null ? graph : EMPTY_GRAPH;
        this.origin = origin;
        // The graph must be assigned before this call, because both builders read it. Building the
        // tangles also sets tangledness.
        this.tangles = createTangles();
        this.clusters = Collections.unmodifiableList(createClusters());

    }

    private List createTangles() {
        StronglyConnectedComponents tangler = new StronglyConnectedComponents(this.graph);

        // Each strongly connected component becomes one tangle, labelled by its node count.
        List list = new ArrayList(tangler.componentCount());
        for (int i = 0; i < tangler.componentCount(); i++) {
            // kind 3: tangle
            Graphlet g = new Graphlet(this.graph, tangler.getComponent(i), 3);

            GraphletWrapper w = new GraphletWrapper(g, this.origin);
            w.setLabel("Tangle of " + integerFormat.format(w.getIndex()));
            list.add(w);
        }

        this.tangledness = tangler.getSizeScore();

        return list;
    }

    /**
     * Builds the clusters of the graph and labels the main cluster, the
     * orphans and the orphan groups.
     */
    private List createClusters() {

        // Each graphlet is wrapped and labelled below. Its kind decides whether it counts as
        // orphans or as an ordinary cluster.
        Graphlet[] disjointClusters = Graphlet.fromComponents(this.graph, true);

        GraphletWrapper mainModule = null;
        GraphletWrapper orphanModule = null;

        List list = new ArrayList(disjointClusters.length);

        for (int i = 0; i < disjointClusters.length; i++) {
            GraphletWrapper w = new GraphletWrapper(disjointClusters[i], this.origin);
            list.add(w);

            // kind 2: orphans
            if (disjointClusters[i].getKind() == 2) {
                // At most one graphlet may carry the orphan kind; a second one aborts
                // construction.
                if (orphanModule != null) {
                    throw new IllegalStateException("Graphlet.getClusters returned more than one Graphlet with nature=NATURE_ORPHANS");
                } else {
                    orphanModule = w;
                    // Orphans add their node count once, since each orphan is its own cluster of
                    // size one.
                    this.clusterWeight += w.getIndex();
                }
            } else {
                this.clusterWeight += Math.pow(w.getIndex(), 2);
                // The main cluster is the largest non-orphan graphlet. Because the comparison is
                // strict, the first one seen wins a tie.
                if (mainModule == null || w.getIndex() > mainModule.getIndex()) {
                    mainModule = w;
                }
            }

        }

        // An empty graph leaves the weight at zero instead of dividing zero by zero. Example:
        // clusters of 3 and 4 nodes plus 2 orphans in 9 nodes give sqrt(9 + 16 + 2) / 9 ≈ 0.577.
        if (this.clusterWeight > 0) {
            this.clusterWeight = Math.pow(this.clusterWeight, 0.5) / this.graph.getNodes().size();
        }

        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            GraphletWrapper cluster = (GraphletWrapper) iter.next();
            String currentLabel = integerFormat.format(cluster.getIndex());

            if (cluster == orphanModule) {
                cluster.setLabel("Orphans (" + currentLabel + ")");
            } else if (cluster == mainModule) {
                cluster.setLabel("Main cluster (" + currentLabel + ")");
            } else {
                // Every non-orphan graphlet other than the main cluster is labelled as an orphan
                // group.
                cluster.setLabel("Orphan group of " + currentLabel);
            }
        }

        int mainSize = mainModule == null ? 0 : mainModule.getIndex();
        int orphanSize = this.graph.getNodes().size() - mainSize;
        int orphanCount = orphanModule == null ? 0 : orphanModule.getIndex();
        int orphanGroupCount = list.size();
        if (mainModule != null) {
            orphanGroupCount--;
        }
        if (orphanModule != null) {
            orphanGroupCount--;
        }
        return list;
    }

    private void refreshList(List list) {
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            GraphletWrapper wrapper = (GraphletWrapper) iter.next();
            wrapper.reset();
        }
    }

    private static final Graph EMPTY_GRAPH = new Graph();

    /**
     * Clears the cached state of every cluster and tangle.
     */
    public void refresh() {
        // Only cached graphlet state is cleared. The grouping and the weights stay as computed in
        // the constructor.
        refreshList(this.clusters);
        refreshList(this.tangles);
    }

}
