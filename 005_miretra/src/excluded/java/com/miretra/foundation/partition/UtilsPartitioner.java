package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph2;
import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.graph.analysis.PathAnalysis;
import com.miretra.foundation.graph.analysis.PathFinder;
import com.miretra.foundation.views.ItemIterator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A partition algorithm featuing "utility classes": it splits off a cluster
 * of nodes into its own subgroup and partitions the remaining nodes again.
 */
public class UtilsPartitioner implements Partitioner {

  /**
   * Weight above which a cluster stops growing.
   */
  private int maxSize = 30;

  public String getName() {
    return "UtilsPartitioner";
  }

  public int getKind() {
    // This literal is the value of KIND_AUTO_LEVEL.
    return 3;
  }

  public int getMaxSize() {
    return maxSize;
  }

  /**
   * @param maxSize the maxSize to set
   */
  public void setMaxSize(int maxSize) {
    // Caps cluster growth. SmartPartitioner2 sets it to its minLevelSize.
    this.maxSize = maxSize;
  }

  /**
   * This is here to be overridden by subclasses. If true, 
   * each node added to the core is expanded into the neighbours whose
   * predecessors are all in the core.
   */
  protected boolean isAlwaysGrow() {
    // When true, markNode expands every node added to the core.
    return true;  // normal case
  }


  /**
   * If the node is possible in this context, we rarely care about existing
   * members or total weight. We provide these as a convenience for
   * subclasses. 
   */
  protected boolean acceptsNode(Node compositeNode, Set elements, int minSize) {
    // The third argument is the cluster's current weight, despite the parameter name. The default
    // accepts every node.
    return true;
  }
  
  /**
   * Builds a cluster from the paths of the child graph, last path first, until
   * the cluster weight exceeds {@link #maxSize}. If the cluster does not hold all
   * the nodes of the current group, it becomes a subgroup and the remaining
   * nodes go into a second subgroup that is partitioned again.
   */
  public boolean partition(PartitionGroup group) {

    // Flushed first, so path analysis sees the current children.
    group.flushChildGraph();
    Graph2 graph2 = group.getChildGraph();

    PathAnalysis analysis = new PathAnalysis(graph2, PathFinder.getDefault());

    // grow the cluster from the last path backwards
    Cluster cluster = null;
    // The last path seeds the cluster. The path that takes the weight over maxSize is kept, so
    // with a cap of 30, a weight of 28 plus 5 stops at 33.
    for (int o = analysis.getPathCount() - 1; o >= 0; o--) {

      PathAnalysis.Path node = analysis.getPath(o);
      if (cluster == null) {
        cluster = new Cluster(node);
      }
      else {
        cluster.absorb(node);
      }

      if (cluster.weight > maxSize) {
        break;
      }
    }

    // No paths, or a core that covers every node, returns false without splitting. This also ends
    // the recursion on restGroup.
    if (cluster != null && cluster.core.size() < graph2.getNodes().size()) {

      // found a cluster; make a subgroup for it, 
      PartitionGroup existingGroup = group.addSubgroup(this);
      // and add another subgroup for everyone else
      PartitionGroup restGroup = group.addSubgroup(this);

      // move all the children into the apprpriate subgroups
      PartitionUtil.moveInto(group, cluster.core, existingGroup, restGroup);

      // reapply rest group
      partition(restGroup);

      // close the loop: if for some strange reason we ended up with everything
      // back in one group, then just remove it
      if (isClosed(restGroup)) {
        // When every child of restGroup is a group made by this instance, they are lifted into
        // group.
        PartitionUtil.unfold(restGroup, true);
      }

      // Reports success once a split has happened, whatever the recursive call returned.
      return true;
    }

    return false;
  }

  /**
   * An empty restGroup counts as closed.
   */
  private boolean isClosed(PartitionGroup restGroup) {

    ItemIterator childIter = restGroup.getChildIterator();
    while (childIter.hasNext()) {

      PartitionTarget partitionTarget = (PartitionTarget) childIter.next();

      PartitionGroup hgroup = partitionTarget.getOwner();

      // Compares instances, so groups made by another UtilsPartitioner count as foreign.
      if (hgroup == null || hgroup.getPartitioner() != this) {
        return false;
      }

    }
    return true;
  }

  /**
   * A collection of nodes to be considered separate from the larger set of nodes.
   */
  private class Cluster extends HashSet {

    /**
     * This typically holds the <em>interior</em> nodes of the cluster.
     */
    private final Set core = new HashSet();

    /**
     * This holds those nodes that are identified as a "frontier".
     */
    private final Set frontier = new HashSet();

    /**
     * The weight of the cluster, counted in edges of the nodes added to the core.
     */
    private int weight = 0;

    /**
     * Seeds the core with every node of the path.
     */
    Cluster(PathAnalysis.Path node) {

      // path should always have something in it, even if it's just a root
      for (int o = 0; o < node.size(); o++) {
        // The seed nodes add nothing to weight; only expandNode and absorb increase it.
        Node toBeAdded = node.get(o).getNode();
        markNode(toBeAdded, true);
      }
    }

    /**
     * Adds the unvisited nodes of the path to the core, or to the frontier
     * if they have an edge to a frontier node.
     */
    void absorb(PathAnalysis.Path path) {

      for (int o = 0; o < path.size(); o++) {

        Node toBeAdded = path.get(o).getNode();

        // Nodes already in the core or the frontier are skipped, so each node is placed at most
        // once.
        if (!toBeAdded.visited) {

          boolean isCore = false;
          // A node with any edge to the frontier joins the frontier. Otherwise it joins the core
          // and adds one to weight per core node it has an edge to.
          if (countIn(toBeAdded, frontier) == 0) {

            isCore = true;
            weight += countIn(toBeAdded, core);

          }

          markNode(toBeAdded, isCore);
        }
      }
    }

    /**
     * Marks the node as visited and adds it to the core (expanding it if the
     * growth strategy applies) or to the frontier.
     */
    private void markNode(Node compositeNode, boolean source) {

      // visited is set for frontier nodes too, which keeps absorb from placing them again.
      compositeNode.visited = true;
      if (source) {
        core.add(compositeNode);

        // apply the growth strategy?
        if (isAlwaysGrow()) {
          // markNode and expandNode call each other, so expansion keeps spreading through newly
          // added core nodes.
          expandNode(compositeNode);
        }        

      }
      else {
        frontier.add(compositeNode);
      }
    }

    /**
     * Do the work of absorbing into the core any accepted neighbours of this
     * node whose predecessors are all in the core already.
     */
    private void expandNode(Node cursor) {

      // Follows direction-1 edges to their "to" node.
      for (EdgeIterator forwardIter = cursor.edgeIterator(1); forwardIter.hasNext();) {

        GraphEdge forwardEdge = forwardIter.next();
        Node candidate = forwardEdge.to;

        // ignore if these are already in the core
        if (core.contains(candidate)) {
          continue;
        }

        // also, ignore if the candidate is not being accepted
        if (!acceptsNode(candidate, core, weight)) {
          continue;
        }

        // is the candidate's predecessors all in the core?
        boolean isStranglerCandidate = true;
        // Every direction-0 edge must come from a core node. A candidate with no such edges
        // passes.
        for (EdgeIterator reverseIter = candidate.edgeIterator(0); reverseIter.hasNext();) {
          GraphEdge reverseEdge = reverseIter.next();
          if (!core.contains(reverseEdge.from)) {
            isStranglerCandidate = false;
            break;
          }
        }

        // yes? then assimilate (this is where this becomes the growth strategy)
        if (isStranglerCandidate) {
          // Adds the candidate's direction-0 degree; for example, 3 such edges from core nodes add
          // 3.
          weight += candidate.degree(0, false);
          markNode(candidate, true);
        }
      }
    }

    /**
     * How many edges are between this node and that set of nodes?
     */
    private int countIn(Node compositeNode, Set elements) {
      // Counts members reached by findEdgeTo, at most one per member, even when there are several
      // edges.
      int result = 0;
      for (Iterator iter = elements.iterator(); iter.hasNext();) {
        Node inner = (Node) iter.next();
        if (compositeNode.findEdgeTo(inner) != null) {
          result++;
        }
      }
      return result;
    }

  }


}
