package com.miretra.util;

/**
 * A long that can be changed in place, for counters shared by reference. Starts at 0.
 */
public final class MutableLong {

  public long value;

  public MutableLong() {
    this(0);
  }

  public MutableLong(long value) {
    this.value = value;
  }

  public long longValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
