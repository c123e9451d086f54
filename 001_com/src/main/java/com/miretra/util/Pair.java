/*
 * Holds two values in an array and compares, hashes and prints them slot by slot, treating null as
 * an ordinary value.
 */
package com.miretra.util;

/**
 * A generic container for 2 values at a time.
 */
public class Pair {

  protected final Object[] values;

  public Pair(Object a, Object b) {
    values = new Object[] {a, b};
  }

  public int length() {
    return values.length;
  }

  public Object get(int ix) {
    return values[ix];
  }

  @Override
  public int hashCode() {
    // Multiplies a running hash by each value's hash, using 27 for null, modulo Integer.MAX_VALUE;
    // hashes 2 and 3 give 27*2=54, then 54*3=162.
    int factor = 27;
    int prime = Integer.MAX_VALUE;
    int hashCode = factor;

    for (int ix = 0; ix < values.length; ix++) {
      hashCode = (((hashCode * ((values[ix] == null) ? factor : values[ix].hashCode())) % prime));
    }

    return hashCode;
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if (obj != null && obj instanceof Pair) {
      Pair x = (Pair) obj;

      if (this.length() == x.length()) {
        result = true;

        for (int ix = 0; ix < this.length(); ix++) {
          Object a = this.get(ix);
          Object b = x.get(ix);

          // A slot where both values are null counts as equal; a slot where only one is null makes
          // the pairs unequal.
          if (a != null || b != null) {
            if (a != null && b != null) {
              if (!a.equals(b)) {
                return false;
              }
            } else {
              return false;
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Return all values of this tuple in a simple comma separated list.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    for (int ix = 0; ix < values.length; ix++) {
      if (ix > 0) {
        sb.append(",");
      }

      // A null value appends as "null", so a pair of "a" and null prints "a,null".
      sb.append(values[ix]);
    }

    return sb.toString();
  }
}
