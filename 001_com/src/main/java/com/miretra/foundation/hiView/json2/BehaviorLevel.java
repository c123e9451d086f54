package com.miretra.foundation.hiView.json2;

import java.util.Objects;

/**
 * The level of a method on a node's path, with an optional short name that a name shows in its place.
 */
public class BehaviorLevel {

  protected String value;
  protected String shortName;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  /**
   * Equal only when both value and short name match; a null field matches only null. hashCode uses
   * the same two fields.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BehaviorLevel))
      return false;
    BehaviorLevel other = (BehaviorLevel) obj;
    return Objects.equals(value, other.value) && Objects.equals(shortName, other.shortName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, shortName);
  }
}
