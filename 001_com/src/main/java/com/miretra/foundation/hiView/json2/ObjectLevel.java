package com.miretra.foundation.hiView.json2;

import java.util.Objects;

/**
 * The level of a class on a node's path; it holds the level of the class around it, for nested classes.
 */
public class ObjectLevel {

  protected String value;
  protected ObjectLevel objectLevel;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public ObjectLevel getObjectLevel() {
    return objectLevel;
  }

  public void setObjectLevel(ObjectLevel objectLevel) {
    this.objectLevel = objectLevel;
  }

  /**
   * Compares the whole chain of enclosing class levels, so a nested class never equals a top-level
   * class of the same name.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ObjectLevel))
      return false;
    ObjectLevel other = (ObjectLevel) obj;
    return Objects.equals(value, other.value) && Objects.equals(objectLevel, other.objectLevel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, objectLevel);
  }
}
