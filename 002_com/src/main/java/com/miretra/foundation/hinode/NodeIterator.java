/*
 * Wraps a plain Iterator so that callers get each element already cast to HiNode.
 */
package com.miretra.foundation.hinode;

import java.util.Collection;
import java.util.Iterator;

/**
 * Convenience Iterator. Limits the returned type to HiNode.
 */

public class NodeIterator {

  final Iterator iterator;
  
  public NodeIterator(Collection c) {
    this(c.iterator());
  }

  public NodeIterator(Iterator i) {
    this.iterator = i;
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }

  /**
   * Throws ClassCastException if the underlying collection holds anything that is not a HiNode.
   */
  public HiNode next() {
    return (HiNode) iterator.next();
  }

}
