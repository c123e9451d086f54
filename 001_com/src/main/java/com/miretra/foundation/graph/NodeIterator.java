package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * Simply provides a wrapper for the {@link Node} contents of an {@link Iterator}
 * 
 */
public class NodeIterator implements GraphIterator {
  
  private final Iterator it;

  private Node last;
  
  public NodeIterator(Collection col) {
    // Iterates the collection as it is, with no copy.
    this(col.iterator());
  }
  
  public NodeIterator(Iterator it) {
    this.it=it;
  }
  
  public boolean hasNext() {return it.hasNext();}
  
  /**
   * Throws ClassCastException for a non-Node element.
   */
  public Node next() {return last=(Node)it.next();}

  /**
   * Removes the last node returned from the iterated collection, and from its graph with all its
   * edges.
   */
  public void removeNode() {
    it.remove();
    last.removeAllEdges();
  }
  
}
