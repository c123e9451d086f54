/*
 * Orders objects with identical references equal and null before anything else; given a delegate,
 * two nodes compare by their items through it, otherwise objects compare by their string forms.
 */
package com.miretra.foundation.graph;

import java.util.Comparator;

public class NodeComparator implements Comparator {

  public NodeComparator() {
    this.delegate = null;
  }

  public NodeComparator(Comparator delegate) {
    this.delegate = delegate;
  }

  public int compare(Object o1, Object o2) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;

    if (delegate != null && o1 instanceof Node && o2 instanceof Node) {
      return delegate.compare(((Node) o1).value, ((Node) o2).value);
    } else {
      return o1.toString().compareTo(o2.toString());
    }
  }

  private final Comparator delegate;
}
