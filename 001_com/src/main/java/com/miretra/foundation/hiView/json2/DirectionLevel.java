package com.miretra.foundation.hiView.json2;

import java.util.Objects;

/**
 * A level of the folders or packages on a node's path; it holds the level of the folder above it, so the chain runs from the nearest folder outward.
 */
public class DirectionLevel {

  protected String value;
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

  /**
   * Compares the whole chain of outer levels recursively, so two levels match only when every
   * folder out to the outermost matches.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof DirectionLevel))
      return false;
    DirectionLevel other = (DirectionLevel) obj;
    return Objects.equals(value, other.value) && Objects.equals(directionLevel, other.directionLevel);
  }

  @Override
  public int hashCode() {
    // Hashes the chain recursively too, in step with equals.
    return Objects.hash(value, directionLevel);
  }
}
