/*
 * Returns successive values of one static counter shared by all callers, incrementing it before
 * returning.
 */
package com.miretra.util;

public class SequenceCounter {

  private static MutableLong counter = new MutableLong();

  public static long next() {
    return ++counter.value;
  }

}
