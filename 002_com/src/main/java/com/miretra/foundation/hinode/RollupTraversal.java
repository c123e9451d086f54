package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Graph;

import java.util.HashMap;

/**
 * A traversal that creates a rollup graph.
 */
public abstract class RollupTraversal implements Aggregator {  
  
  /**
   * Per-build cache, cleared before and after each buildRollup, so one instance runs one build at
   * a time.
   */
  final HashMap<HiNode, Boolean> visited = new HashMap<HiNode, Boolean>();
  private boolean useSubtree;
  
  public RollupTraversal() {
    super();
    // By default a RollupGraph is built, whose edges record their children.
    useSubtree = true;
  }
  
  @Override
  public void setUseSubtree(boolean use) {
    useSubtree = use;
  }
 
  /**
   * Implement this to select the nodes edges are rolled up to
   */
  protected abstract boolean matches(HiNode node, HiNode scope);
  
  @Override
  public final Graph buildRollup(HiNode root) {
    Graph g = newRollupGraph();
    visited.clear();
    // The start node also serves as the scope edges roll up within.
    collect(root, root, root.getView(), g);
    visited.clear();
    return g;
  }
  
  protected Graph newRollupGraph() {
    // With useSubtree, edges are RollupEdges, which the addChild cast in collect relies on.
    return useSubtree ? new RollupGraph() : new Graph();
  }

  /**
   * A node is visitable unless it is in a derived subtree; the result is
   * cached during a traversal.
   */
  private boolean isVisitable(HiNode node) {
    // When hidden nodes are included, every node is visitable and the cache is unused.
    if (includesHidden())
      return true;
    
    Boolean b = visited.get(node);
    if (b == null)
      visited.put(node, b = node.isInDerivedSubtree() ? false : true);
    
    return b.booleanValue();
    
  }
  
  private void collect(HiNode node, HiNode scope, HierarchyModel view, Graph g) {
    
    if (!isVisitable(node))
      return;
    
    // Matching nodes enter the graph even if they have no edges.
    if (matches(node, scope))
      g.getOrAddNode(node);

    // does the node correspond to a graph element?
    if (node.isLeaf()) {

      HiNodeRef rn1 = new HiNodeRef(this, (ModelNode)node, scope);
      // Outgoing edges are followed only from a leaf with a visitable rollup node.
      if (rn1.hiNodeRollup != null && isVisitable(rn1.hiNodeRollup)) {
        // outgoing edges
               
        EdgeIterator it = rn1.node.iterateEdges(0);
        while (it.hasNext()) {
          
          Edge edge = it.next();
          
          // edges with a transient attribute on the view are skipped
          if (view.getTransient(edge) == null) {
            
            int weight = edge.getWeight();
            // Zero weight counts as 1, e.g. edges weighing 0 and 2 add 3.
            if (weight == 0) {
              weight = 1;
            }
  
            // look at the destination
            HiNodeRef rn2 = new HiNodeRef(this, edge.to, scope, view);
       
            // Only follow if rollups are different
            if (rn2.hiNodeRollup != null && rn1.hiNodeRollup != rn2.hiNodeRollup && isVisitable(rn2.hiNodeRollup)) {
              
              Edge rollupEdge = g.getOrAddNode(rn1.hiNodeRollup).getOrCreateEdge(g.getOrAddNode(rn2.hiNodeRollup));
              
              rollupEdge.setWeight(rollupEdge.getWeight() + weight);
              
              // Primary only when both ends roll up to themselves.
              boolean primary = rn1.isHiNodeSelf() && rn2.isHiNodeSelf();
              
              // apply edge flags of the original to the rolled up edge
              EdgeFlags.applyFlags(edge, rollupEdge, primary);
  
              // use the first available number
              if (rollupEdge.getIndex() == -1)
                rollupEdge.setIndex(edge.getIndex());
              
              // add edge to list of rollups on rollup edge
              if (useSubtree)
                ((RollupEdge) rollupEdge).addChild(edge, primary);
              
            }
          }  
        }
      }
    }

    NodeIterator it = node.iterateChildren();
    while (it.hasNext())
      collect(it.next(), scope, view, g);
    
    // Derived children are traversed only when hidden nodes are included.
    if (includesHidden() && node.hasDerivedChildren()) {
      for (HiNode child : node.getDerivedChildren()) 
        collect(child, scope, view, g);    
    }
  }
  
  /**
   * Whether hidden (derived) nodes are traversed too.
   */
  protected boolean includesHidden() {
    return false;
  }
  
  @Override
  public int hashCode() {
    // Equality is by class, so any instance of a class finds a rollup stored by another instance,
    // whatever its settings.
    return getClass().hashCode();
  }
  
  @Override
  public boolean equals(Object other) {
    return other == null ? false : getClass() == other.getClass();
  }
  
}
