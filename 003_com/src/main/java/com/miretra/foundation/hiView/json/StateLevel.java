/*
 * Pairs a member name with its type as a value object; equals and hashCode both use the two
 * fields, so instances can serve as map keys.
 */
package com.miretra.foundation.hiView.json;

import java.util.Objects;

/**
 * A node's field (or member) name, with its type.
 */
public class StateLevel {

  protected String value;
  protected String type;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getType() {
    return type;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof StateLevel)) {
      return false;
    }
    StateLevel other = (StateLevel) obj;
    // Either field may be null, and Objects.equals treats two nulls as equal.
    return Objects.equals(value, other.value) && Objects.equals(type, other.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, type);
  }
}
