package com.miretra.foundation.hiView.json;

import java.util.Objects;

/**
 * One segment of a node's container path (a package, a folder), with the next, inner segment
 * nested in it.
 */
public class DirectionLevel {

  protected String value;
  /**
   * The inner segment, or null at the innermost one. Equality and hashing walk this chain to its
   * end.
   */
  protected DirectionLevel directionLevel;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public DirectionLevel getDirectionLevel() {
    return directionLevel;
  }

  public void setDirectionLevel(DirectionLevel directionLevel) {
    this.directionLevel = directionLevel;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DirectionLevel)) {
      return false;
    }
    DirectionLevel other = (DirectionLevel) obj;
    // Two paths are equal only when every nested segment matches too.
    return Objects.equals(value, other.value) && Objects.equals(directionLevel, other.directionLevel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value, directionLevel);
  }
}
