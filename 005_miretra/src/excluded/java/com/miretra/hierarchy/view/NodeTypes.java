/*
 * Maps graph nodes and edges to the kinds the Java views use: nodes by the class of their user
 * object, edges by their type flags.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.graph.GraphEdge;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.views.NodeTypeModel;
import com.miretra.depgraph.AbstractDependencyNode;
import com.miretra.lang.java.depgraph.ContainerDependencyNode;
import com.miretra.depgraph.DependencyKind;
import com.miretra.depgraph.TypeDependencyNode;

public class NodeTypes extends NodeTypeModel {

  public final static int
    KIND_JAR = 5,
    KIND_OUTER_CLASS = 10,
    KIND_CLASS = 20,
    KIND_FIELD = 30,
    KIND_METHOD = 40,
    KIND_POM = 50
    ;


  public int[] getKinds() {
    return DependencyKind.ALL_KINDS;
  }


  public String getKindName(int kindID) {
    return DependencyKind.getKindName(kindID);
  }


  // maps the edge's type flags to an edge kind
  public int getEdgeKind(GraphEdge ge) {
    // Checks run in order, so an edge carrying both flag 1 and flag 2 gets kind 1; flags 1 and
    // 1024 both give kind 1, and anything unmatched gives 4.
    if (ge.typeIs(1))
      return 1;
    if (ge.typeIs(1024))
        return 1;
    if (ge.typeIs(2))
      return 2;
    if (ge.typeIs(4))
      return 3;
    return 4;
  }


  /**
   * Flag 4 is not tested here while flag 256 answers kind 5; an edge with only flag 4 gets kind 3
   * from getEdgeKind but returns false here for 3.
   */
  public boolean isEdgeOfKind(GraphEdge ge, int kindID) {
    if (ge.typeIs(1) && kindID == 1)
      return true;
    if (ge.typeIs(1024) && kindID == 1)
        return true;
    if (ge.typeIs(2) && kindID == 2)
      return true;
    if (ge.typeIs(256) && kindID == 5)
      return true;    
    return false;
  }


  public boolean isTypeNode(GraphNode node) {
    return node.userObject instanceof TypeDependencyNode;
  }


  public boolean isContainerNode(GraphNode node) {
    return node.userObject instanceof ContainerDependencyNode;
  }


  public boolean isMemberNode(GraphNode node) {
    return node.userObject instanceof AbstractDependencyNode;
  }



}
