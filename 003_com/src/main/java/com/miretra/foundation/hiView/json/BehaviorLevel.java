package com.miretra.foundation.hiView.json;

import java.util.Objects;

/**
 * A node's method: its full signature as value, and the short name that names prefer when set.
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

  /**
   * Equal only when both value and shortName match, with nulls counted as equal; hashCode uses the
   * same two fields to stay consistent.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof BehaviorLevel)) {
      return false;
    }
    BehaviorLevel other = (BehaviorLevel) obj;
    return Objects.equals(value, other.value) && Objects.equals(shortName, other.shortName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, shortName);
  }
}
