package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * Simply provides a wrapper for the {@link Node} contents of an {@link Iterator}
 * 
 */
public class NodeIterator {
  
  private final Iterator it;
  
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
  public Node next() {return (Node)it.next();}
  
}
