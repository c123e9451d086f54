/*
 * Collects distinct Partitionable elements in a hash set, gathered from entities, containers,
 * vertices or aggregated edges. Each add method returns whether the set grew, so callers can
 * detect change. A container is expanded only one level: addGroup adds each child-graph vertex's
 * HG node and each aggregated edge's members, without recursing into nested containers.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.EdgeCursor;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.NodeIterator;

import java.util.HashSet;
import java.util.Set;

public class PartitionSet {
  
  private final Set members;
  
  public PartitionSet() {
    members = new HashSet();
  }
  
  public PartitionSet(PartitionSet that) {
    // The new set holds the same elements in its own backing set, so later adds or removes on
    // either one leave the other unchanged.
    members = new HashSet(that.members);
  }
  
  public boolean add(Partitionable part) {
    return members.add(part);
  }

  public boolean contains(Partitionable part) {
    return members.contains(part);
  }

  public boolean addRef(ElementRef ref) {
    HGEntityNode wrapper = ref.asEntity();
    // An entity contributes its ElementalNode; any other reference is treated as a container and
    // expanded through addGroup.
    if (wrapper != null)
      return addEntity(wrapper);
    else
      return addGroup(ref.findInheritedHierarchy());
  }
  
  public boolean addEntity(HGEntityNode entity) {
    return add(entity.getEntity());
  }

  public boolean addGroup(ContainerNode container) {
    // changed is not short-circuited, so every vertex and edge is still added after the first
    // change.
    boolean changed = false;

    Graph childGraph = container.getChildGraph();
    
    NodeIterator nit = childGraph.nodeIterator();
    while (nit.hasNext()) {
      InferredNode vertex = (InferredNode)nit.next();
      if (addVertex(vertex))
        changed = true;
    }
    
    EdgeCursor eit = childGraph.edgeIterator();
    while (eit.hasNext()) {
      RelationSpecs spec = (RelationSpecs)eit.next();
      if (addEdges(spec))
        changed = true;
    }
    
    return changed;
  }

  public boolean addMember(PartitionMember member) {
    // Anything that is not an InferredNode is cast to RelationSpecs, so other member types fail
    // the cast.
    if (member instanceof InferredNode)
      return addVertex((InferredNode)member);
    else
      return addEdges((RelationSpecs)member);
  }
  
  public boolean addVertex(InferredNode vertex) {
    return add(vertex.getHGNode());
  }
  
  public boolean addEdges(RelationSpecs multiedge) {
    // Adds each element returned by r(); true if at least one was new.
    return members.addAll(multiedge.r());
  }
  
  public boolean addAll(PartitionSet that) {
    return members.addAll(that.members);
  }
  
  public boolean removeAll(PartitionSet that) {
    return members.removeAll(that.members);
  }
  
  public Partitionable getSingle() {
    // Null for an empty set and for a set with two or more members.
    return members.size() == 1 ? (Partitionable)members.iterator().next() : null;
  }
  
  public int size() {
    return members.size();
  }
  
  public Set copy() {
    return new HashSet(members);
  }

  @Override
  public boolean equals(Object that) {
    // Sets are equal when they hold the same elements, whatever the insertion order.
    if (that instanceof PartitionSet)
      return members.equals(((PartitionSet)that).members);
    else
      return false;
  }

}
