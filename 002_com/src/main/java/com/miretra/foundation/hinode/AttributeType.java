package com.miretra.foundation.hinode;

/**
 * The type of a node attribute, identified by its name.
 */
public class AttributeType {

  private final String name;

  public AttributeType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
