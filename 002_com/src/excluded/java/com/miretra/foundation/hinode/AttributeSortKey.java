package com.miretra.foundation.hinode;

/**
 * A key extractor using the value of an attribute.
 */
public class AttributeSortKey extends NodeSortKey {

  final AttributeType attribute;

  public AttributeSortKey(AttributeType attribute) {
    this.attribute = attribute;
  }

  @Override
  public Comparable keyOf(HiNode hn) {
    Attribute a = hn.getAttribute(attribute);
    // Boxed as a Double, so a missing attribute or value gives a null key.
    return a != null && a.getValue() != null ? new Double(a.getValue()
        .doubleValue()) : null;
  }
}
