/*
 * Joins two distinct nodes of the same view in a fixed order. Two edges are equal only when they
 * hold the very same node objects on each side, so reversed edges differ.
 */
package com.miretra.foundation.hinode;

public class Edge {

  protected final HiNode nodes[] = new HiNode[2];
  
  public Edge(HiNode node1, HiNode node2) {
    if( node1==null || node2==null )
      throw new IllegalArgumentException("Null node");
    if(node1.getView()!=node2.getView())
      throw new IllegalArgumentException("Nodes do not belong to the same view");
    if(node1==node2)
      throw new IllegalArgumentException("From and to node the same");
    nodes[0] = node1;
    nodes[1] = node2;
  }
  
  public final HiNode getNode(byte b) {
    return nodes[b];
  }

  @Override
  public String toString() {
    return ""+nodes[0]+" / "+nodes[1];
  }

  @Override
  public boolean equals(Object obj) {
    if( obj==null || !(obj instanceof Edge) ) return false;
    Edge edge = (Edge)obj;
    if( nodes[0]==edge.nodes[0] && nodes[1]==edge.nodes[1] )
      return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Ordered weighting matches the ordered equals; equal edges share both nodes and so share a
    // hash.
    return 2* nodes[0].hashCode()+nodes[1].hashCode();
  }
  
  /**
   * Lifts the edge to the two children of the ends' common ancestor that lead toward each end.
   * With ends p/x/A and p/y/B the result joins x and y. It is null when both paths pass through
   * the same child.
   */
  public Edge residual() {
    HiNode common = nodes[0].findCommonAncestor2(nodes[1]);
    HiNode b1 = common.getChildOnPathTo(nodes[0]);
    HiNode b2 = common.getChildOnPathTo(nodes[1]);
    
    return b1==b2 ? null : new Edge(b1, b2);
  }
  
}
