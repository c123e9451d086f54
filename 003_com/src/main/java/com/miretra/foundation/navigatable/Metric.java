/*
 * Holds a named metric with primary and secondary values parsed from strings. A null name becomes
 * "unknown", a null number becomes -1, and non-numeric text throws NumberFormatException.
 */
package com.miretra.foundation.navigatable;

public class Metric {
  public final String name;

  public final double value;

  public final double other;

  public Metric(String name, String value, String other) {
    this.name = name != null ? name : "unknown";

    this.value = value != null ? new Double(value).doubleValue() : -1;
    this.other = other != null ? new Double(other).doubleValue() : -1;
  }

}
