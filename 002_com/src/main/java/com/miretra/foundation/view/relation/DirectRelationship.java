package com.miretra.foundation.view.relation;

import com.miretra.foundation.hinode.ModelNode;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeIterator;
import com.miretra.foundation.hinode.Relationship;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

/**
 * A DirectRelationship collects the EdgeS leading from the leaf descendents
 * of its first node to nodes under its second node (or anywhere, if the
 * second node is null)
 */

public class DirectRelationship extends Relationship {

  private final HiNode nodes[];

  /**
   * A null node2 accepts targets anywhere; target picks which end of each edge is followed.
   */
  public DirectRelationship( HiNode node1, HiNode node2, boolean detail, byte target, boolean allowMut) {
    
    super(detail);

    nodes = new HiNode[2];
    nodes[0] = node1;    nodes[1] = node2;

    // if not degenerate
    if( !isDegenerate() )
      collectEdges(nodes[0], nodes[0], target, nodes[1], allowMut);
     
    freeze();
            
  }
  
  /**
   * Walks the whole subtree under from; only leaves contribute edges, and startNode stays fixed to
   * exclude internal edges.
   */
  private void collectEdges(HiNode startNode, HiNode from, byte side, HiNode to, boolean allowMut){            
    if(from.isLeaf()) {               
      ModelNode relation = (ModelNode)from;      
      EdgeIterator iterator = relation.getGraphNode().iterateEdges(side);
      while (iterator.hasNext())
      {
        Edge edge = iterator.next();
        // Edges the view holds in its transient map are kept only when allowMut is true.
        if(startNode.getView().getTransient( edge )!=null) if(!allowMut) continue;
        Node o = edge.getOtherNode(side);
        HiNode found = from.getView().getNodeFor(o);        
        // Endpoints with no node in the view, or inside the start subtree, are skipped.
        if( found==null || found.hasAncestorOrSelf( startNode ) ) continue;
        if( to==null || found.hasAncestorOrSelf(to))      
          addEdge(edge, from, found, side);
      }           
    }        
    NodeIterator it = from.iterateChildren();
    while(it.hasNext()) collectEdges(startNode, it.next(), side, to, allowMut);    
  }
  
  public final HiNode getNode(byte side) { return nodes[side];}
  
  @Override
  public final HiNode[] getEnds(byte side) { 
    // A null node gives an empty array, not an array holding null.
    return nodes[side]==null ? new HiNode[0] : new HiNode[]{nodes[side]};
  }
  
  @Override
  public String getEndName(byte side) {
    return getNode(side)==null ? "<any>" : getNode(side).getPathName(false);
  }

  /**
   * True when both nodes are the same, including both null.
   */
  public final boolean isDegenerate() {
    return nodes[0]==nodes[1]
    || (nodes[0]!=null && nodes[0].isViewRoot())
    || (nodes[1]!=null && nodes[1].isViewRoot())
    ;
  }
  

}
