/*
 * Restricts a detail base relationship to the links whose ends lie under given nodes, one per
 * side. A null node leaves that side unrestricted. Ends and labels come from the given node, or
 * from the base when that side is null.
 */
package com.miretra.foundation.view.relation;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RelationLink;
import com.miretra.foundation.hinode.Relationship;

import java.util.Iterator;

/**
 * A SubsetRelationship is a Relationship that refers exclusively to 
 * a subset of the EdgeS of a base relationship
 */

public class SubsetRelationship extends Relationship {

  private final Relationship base2;
  private final HiNode nodes[] = new HiNode[2];

  public SubsetRelationship(Relationship base, HiNode[] nodes) {
    // The array needs at least two elements; only the first two are used.
    this( base, nodes[0], nodes[1] );
  }

  public SubsetRelationship(Relationship base, HiNode node1, HiNode node2) {
    super(true);    
    if(base==null || !base.isDetail() )
      throw new IllegalArgumentException("SubsetRelationship requires a valid base relationship in detail mode");
    base2 = base;
    nodes[0] = node1;
    nodes[1] = node2;        
    for (Iterator it = base.getLinks().iterator(); it.hasNext();) {
      RelationLink link = (RelationLink)it.next();
      // A link is kept only when both of its ends pass. With node1 = P and node2 null, every link
      // whose side-0 node is P or lies under P is kept.
      if( inSubset(link, (byte)0) && inSubset(link, (byte)1) ) addLink(link);        
    }
    finish();
  }  
  
  private boolean inSubset(RelationLink link, byte side) {
    // The test includes the node itself, so a link ending exactly at the given node counts.
    return nodes[side]==null || link.getNode(side).hasAncestorOrSelf(nodes[side]);
  }
  
  @Override
  public HiNode[] getNodes(byte b) {
    // A restricted side always reports exactly one node.
    return nodes[b]==null ? base2.getNodes(b) : new HiNode[]{nodes[b]};
  }
  
  @Override
  public String getNodeLabel(byte b) {
    return nodes[b]==null ? base2.getNodeLabel(b) : nodes[b].toString();
  }

}
