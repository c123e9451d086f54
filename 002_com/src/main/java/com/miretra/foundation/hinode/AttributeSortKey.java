package com.miretra.foundation.hinode;

/**
 * A key extractor using the value of an attribute.
 */
public class AttributeSortKey extends NodeSortKey {

  final Descriptor attribute;

  public AttributeSortKey(Descriptor attribute) {
    this.attribute = attribute;
  }

  @Override
  public Comparable keyOf(HiNode hn) {
    RollupValues a = hn.getAttribute(attribute);
    // Boxed as a Double, so a missing attribute or value gives a null key.
    return a != null && a.getTotal() != null ? new Double(a.getTotal()
        .doubleValue()) : null;
  }
}
