/*
 * Pairs a graph node with its hierarchy node and with the nearest ancestor-or-self that the owning
 * traversal matches within a scope. The rollup target is null when the node lies outside the scope
 * or no ancestor matches.
 */
package com.miretra.foundation.hinode;

import com.miretra.foundation.graph.Node;

class HiNodeRef {
  
 
  final ModelNode hiNode;
  final Node node;
  final HiNode hiNodeRollup;
  final RollupTraversal owner;
  
  HiNodeRef(RollupTraversal owner, ModelNode hiNode, HiNode scope) {
    this.owner = owner;
    this.hiNode = hiNode;
    this.node = hiNode.graphNode;
    this.hiNodeRollup = findHiNode(hiNode, scope);
  }
  
  HiNodeRef(RollupTraversal owner, Node node, HiNode scope, HierarchyModel view) {
    this.owner = owner;
    this.node = node;
    this.hiNode = (ModelNode) view.getNodeFor(node);
    // A graph node with no hierarchy node in the view gets no rollup target.
    this.hiNodeRollup = hiNode == null ? null : findHiNode(hiNode, scope);    
  }
  
  boolean isHiNodeSelf() {
    return hiNode == hiNodeRollup ? true : false;
  }
  
  private HiNode findHiNode(HiNode node, HiNode scope) {
   
    // Nodes outside the scope's subtree are never rolled up.
    if (!node.hasAncestorOrSelf(scope))
      return null;
    
    if (owner.matches(node, scope))
      return node;
    
    return node.getParent2() == null ? null : findHiNode(node.getParent2(), scope); 

  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    
     sb.append("Node:         ").append(node).append("\n");
     sb.append("HiNode:       ").append(hiNode).append("\n");
     sb.append("HiNodeRollup: ").append(hiNodeRollup);
    
    return sb.toString();
  }
  
}
