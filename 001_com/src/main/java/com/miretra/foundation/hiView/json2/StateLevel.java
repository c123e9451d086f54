/*
 * A plain value holder whose equality and hash code both come from the value and the type
 * together, so two levels that agree on both count as one in sets or maps.
 */
package com.miretra.foundation.hiView.json2;

import java.util.Objects;

/**
 * The level of a field on a node's path, with its type.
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

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof is false for null, so comparing with null returns false.
    if (!(obj instanceof StateLevel))
      return false;
    StateLevel other = (StateLevel) obj;
    // Objects.equals treats two nulls as equal, so two levels with nothing set are equal.
    return Objects.equals(value, other.value) && Objects.equals(type, other.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, type);
  }
}
