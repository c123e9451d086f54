package com.miretra.foundation.hinode;

/**
 * A typed numeric value held by a node; a node holds at most one attribute of each type.
 */
public class Attribute {

  private final AttributeType type;

  private final Number value;

  public Attribute(AttributeType type, Number value) {
    this.type = type;
    this.value = value;
  }

  public AttributeType getType() {
    return type;
  }

  public Number getValue() {
    return value;
  }
}
