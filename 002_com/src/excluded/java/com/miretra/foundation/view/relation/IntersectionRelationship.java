/*
 * Builds a detail relationship holding only the links that both base relationships contain. Links
 * are matched by their equals and hashCode through a set intersection. Questions about nodes and
 * labels are answered by the base that matches the side.
 */
package com.miretra.foundation.view.relation;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.RelationLink;
import com.miretra.foundation.hinode.Relationship;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A Relationship that represents the intersection of two other relationships
 * (it contains exactly the links shared by both of them)
 */

public class IntersectionRelationship extends Relationship {

  private final Relationship[] bases = new Relationship[2];

  public IntersectionRelationship(Relationship r1, Relationship r2) {
    super(true);    
    // Both bases must be in detail mode, since their links are read here.
    if(r1==null || !r1.isDetail() || r2==null || !r2.isDetail() )
      throw new IllegalArgumentException("IntersectionRelationship requires two valid base relationships in detail mode");
    bases[0] = r1;
    bases[1] = r2;
    Set s = new HashSet(r1.getLinks());
    s.retainAll(r2.getLinks());    
    for (Iterator iterator = s.iterator(); iterator.hasNext();) {
      RelationLink link = (RelationLink)iterator.next();
      addLink( link );
    }
    // Called once, after every shared link has been added.
    finish();
  }

  @Override
  public HiNode[] getNodes(byte side) {
    // Side 0 is answered by r1 and side 1 by r2; any other value is out of the array's range.
    return bases[side].getNodes(side);
  }
  
  @Override
  public String getNodeLabel(byte side) {
    return bases[side].getNodeLabel(side);
  }

  

}
