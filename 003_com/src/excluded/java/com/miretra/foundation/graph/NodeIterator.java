package com.miretra.foundation.graph;

import java.util.Collection;
import java.util.Iterator;

/**
 * Iterates over the nodes in a graph or list.
 */
public class NodeIterator {
  /**
   * Default constructor.
   *
   * @param c A collection over which to iterate
   */
  public NodeIterator(Collection c) {
    // Typed wrapper so callers get Node without casting.
    this(c.iterator());
  }

  /**
   * Default constructor.
   *
   * @param iterator an iterator over which this object is wrapped
   */
  public NodeIterator(Iterator iterator) {
    i = iterator;
  }

  /**
   * Returns true if there are items to be iterated over.
   *
   * @return true if there are items to be iterated over.
   */
  public boolean hasNext() {
    return i.hasNext();
  }

  /**
   * Returns the next Node in the iteration.
   *
   * @return the next Node in the iteration.
   */
  public Node next() {
    // A non-Node element in the wrapped collection raises ClassCastException here.
    return (Node) i.next();
  }


  /**
   * The Iterator over which this wraps
   */
  private final Iterator i;


}
