package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.Node;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.NodeFilter2;

/**
 * <p>Title: HierarchyGraphJob</p>
 * <p>Description: This is an implementation of Partition which
 * defines which part of the model the graph will contain, in the
 * form of the selected root node, and the number of levels of class hierarchy
 * to include above and below the root.
 * </p>
 *
 */
public class HierarchyGraphJob implements Partition{

  protected final HiNode root;
  protected final NodeFilter2 filter;

  // Built lazily, cleared by reset()
  protected Graph graph;

  /**
   * Public and not final. equals reads it, so changing it alters equality; the graph reads it only
   * when built.
   */
  public int depth;

  public HierarchyGraphJob(NodeFilter2 filter, HiNode root, int depth) {

    this.root = root;
    this.filter = filter;
    this.depth = depth;

  }

  /**
   * Builds the graph on first use: the root node plus the nodes reached from it
   * along outgoing, then incoming edges, up to the given depth.
   */
  @Override
  public Graph getGraph() {

    // Built once and kept until reset(). A depth change after the first call has no effect until
    // then.
    if(graph==null) {
      graph = new Graph();

      //Add the given root HiNode as its own graph node
      Node centre = graph.getOrAddNode(root);

      //First expand outgoing edges, then incoming ones
      expand(centre, root, true,depth);
      // Both walks fill one graph. A node already reached on the outgoing walk is not expanded
      // again on the incoming walk.
      expand(centre, root, false,depth);
    }

    return graph;
  }

  /**
   * Depth first walk along the edges of one direction. Each accepted edge adds
   * the connected node and an edge weighted by the relation count; nodes not
   * yet in the graph are expanded in turn with one less level of depth.
   */
  private void expand(Node parent,HiNode node,boolean out,int depth){

    // Non-container nodes and exhausted depth stop the walk. With depth 10, a chain reaches at
    // most 10 edges from the root. A non-container root leaves only the centre node.
    if(!node.isLeaf() || depth<=0) return;

    // Direction code 0 walks outgoing edges and 1 walks incoming ones.
    EdgeCursor cursor = ((ModelNode)node).getGraphNode().iterateEdges(out?0:1);

    while(cursor.hasNext()) {
      Edge original = cursor.next();
      if(original.getWeight()==0) {
        int zeroWeight = 1;
      }
      if(!acceptsEdge(original)) continue;

      // Get the connected HiNode at the other end of the edge
      HiNode connection = node.getView().getNodeFor(original.getNodeAt(out?(byte)1:(byte)0));
      // An edge whose far end has no node in the view is skipped.
      if(connection==null) continue;

      // The weight added is the count of relations between the nodes
      int strength = new RelationBuilder(node,connection).buildDirectionalView(out?(byte)0:(byte)1).getCount();

      /**
       * Find or create the corresponding graph node and the edge to it,
       * and add the weight for this edge
       */
      boolean connectionExists = true;
      // Nodes are matched by key, so a node reached twice gets one graph node and its edges
      // accumulate.
      Node newCentre = graph.findNode(connection.getKey());
      if(null == newCentre) {
        newCentre = graph.addNode(connection);
        connectionExists = false;
      }
      Edge newEdge;
      // The graph edge keeps the original direction: parent to new node when outgoing, new node to
      // parent when incoming.
      if(out) {
        newEdge = parent.getOrCreateEdge(newCentre);
      } else {
        newEdge = newCentre.getOrCreateEdge(parent);
      }
      // Weights add up. An existing edge of weight 3 that receives a strength of 4 ends at 7.
      newEdge.setWeight(newEdge.getWeight()+strength);

      //Copy the labels over to the graph
      EdgeFlags.applyFlags(original, newEdge,true);

      //Only newly added nodes are expanded further
      if(!connectionExists) {
        // Expanding only new nodes also keeps cycles from recursing forever.
        expand(newCentre,connection,out,depth-1);
      }
    } // end of while loop through links

  }

  protected boolean acceptsEdge(Edge edge){
    // An edge is followed when it is visible under filter kind 1 or 2; subclasses narrow this.
    return filter.isEdgeVisible(edge,1) || filter.isEdgeVisible(edge,2);
  }

  @Override
  public HiNode getSource() {
    return root;
  }

  @Override
  public int getSize() {
    return -1;
  }

  /**
   * Returns the path name of the root node.
   */
  @Override
  public String toString() {
    return root.getPathName(false);
  }

  @Override
  public boolean equals(Object otherObject) {

    if (otherObject == null || !(otherObject instanceof HierarchyGraphJob)) {
      return(false);
    }
    // Two jobs match when they hold the same root object and the same depth; the filter is not
    // compared.
    return root==((HierarchyGraphJob)otherObject).root && depth == ((HierarchyGraphJob)otherObject).depth;
  }

  @Override
  public void commit() {
    // The next getGraph call rebuilds the graph from scratch.
    graph = null;
  }

  @Override
  public Partitioner getStrategy() {
    return null;
  }

  @Override
  public String getName() {
    return("Select a class to view its hierarchy");
  }

  @Override
  public boolean isDone() {
    // True only for a container root that the filter highlights.
    return(root.isLeaf() && filter.isNodeCollapsible(((ModelNode)root).getGraphNode()));
  }

}
