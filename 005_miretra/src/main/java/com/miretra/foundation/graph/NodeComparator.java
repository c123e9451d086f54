package com.miretra.foundation.graph;

import java.util.Comparator;

/**
 * Compares nodes on the basis of the string value they display (and any comparator it's
 * configured with).
 */

public class NodeComparator implements Comparator {

  private final Comparator delegate;

  public NodeComparator() {
    delegate = null;
  }

  public NodeComparator(Comparator delegate) {
    this.delegate = delegate;
  }

  public int compare(Object o1, Object o2) {

    if (o1 == o2) return 0;
    // Null sorts before anything else.
    if (o1 == null) return -1;
    if (o2 == null) return 1;

    // The delegate compares node contents and is used only when both arguments are nodes;
    // otherwise their text is compared.
    if (delegate != null && o1 instanceof Node && o2 instanceof Node) {

      return delegate.compare(((Node) o1).item, ((Node) o2).item);
    }

    String
        s1 = o1.toString(),
        s2 = o2.toString();

    return s1.compareTo(s2);
  }
}
