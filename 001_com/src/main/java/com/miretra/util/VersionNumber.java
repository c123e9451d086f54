package com.miretra.util;

import java.util.StringTokenizer;

/**
 * Encapsulates the notion of a version number, comprising 3 integer values separated by points.
 * Optionally a string suffix may be allowed which isn't really included in comparisons (ie. 1.2.1beta2 is equal to 1.2.1alpha4).
 * VersionNumbers are ordered naturally as you'd expect (ie. 1.3.1 is greater than 1.2.1).
 */
public class VersionNumber implements Comparable {

  /**
   * suffix may be null and takes no part in ordering, so 1.2.1beta2 and 1.2.1 compare as 0.
   */
  private final int major, minor, update;
  private final String suffix;

  /**
   * Create a version number based on the values given. Suffix will be empty.
   */
  public VersionNumber(int major, int minor, int update) {
    this(major, minor, update, null);
  }

  /**
   * Create a version number based on the values given, including an optional suffix.
   */
  public VersionNumber(int major, int minor, int update, String suffix) {
    this.major = major;
    this.minor = minor;
    this.update = update;
    this.suffix = suffix;
  }

  /**
   * Return major.minor
   */
  final public String toShortString() {
    StringBuffer sb = new StringBuffer();
    sb.append(major).append(".").append(minor);
    return sb.toString();
  }

  /**
   * Return major.minor.update with no suffix.
   */
  final public String toBaseString() {
    StringBuffer sb = new StringBuffer();
    sb.append(major).append(".").append(minor).append(".").append(update);
    return sb.toString();
  }

  /**
   * Return the internal values as a simple array.
   */
  final public int[] toArray() {
    return new int[]{major, minor, update};
  }

  /**
   * Compare this versionNumber with another.
   */
  @Override
  public int compareTo(Object obj) {
    // Null or any other type makes this compare as less, returning -1.
    return (obj != null && obj instanceof VersionNumber) ? compareWith((VersionNumber) obj) : -1;
  }

  /**
   * Compare this VersionNumber with another. Compares values against base, ignoring suffix.
   */
  public int compareWith(VersionNumber other) {
    int[] mine = this.toArray();
    int[] his = other.toArray();

    for (int i = 0; i < mine.length; i++) {
      // Returns the first non-zero component difference, not just its sign: 1.2.7 against 1.2.3
      // gives 4, and 2.0.0 against 1.5.0 gives 1.
      int diff = mine[i] - his[i];

      if (diff != 0) {
        return diff;
      }
    }

    return 0;
  }

  /**
   * Get the major number from this version number.
   */
  final public int getMajor() {
    return major;
  }

  /**
   * Get the update number from this version number.
   */
  final public int getUpdate() {
    return update;
  }

  /**
   * Get the suffix from this version number.
   */
  final public String getSuffix() {
    return suffix;
  }

  /**
   * String representation including suffix if set.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(major);
    sb.append(".");
    sb.append(minor);
    sb.append(".");
    sb.append(update);

    if (suffix != null) {
      sb.append(suffix);
    }

    return sb.toString();
  }

  /**
   * Try to create a versionNumber from a string in the 'canonical' form. Major and minor are read from the first two
   * tokens; if suffixes are allowed, the third token supplies the update number and whatever follows it is stored as suffix.
   */
  public static VersionNumber parse(String str, boolean allowSuffixes) {
    try {
      // expand version strings that only have a single number
      if (str.equals("9-ea") || str.equals("9")) {
        str = "9.0.0";
      }

      if (str.equals("10")) {
        str = "10.0.0";
      }

      if (str.equals("11")) {
        str = "11.0.0";
      }

      StringTokenizer st = new StringTokenizer(str, ".");
      int major = Integer.parseInt(st.nextToken());
      int minor = Integer.parseInt(st.nextToken());

      int update = 0;
      String suffix = null;

      // Without suffixes the third token is ignored, so parse("1.2.3", false) gives 1.2.0. Tokens
      // after the third are always ignored.
      if (allowSuffixes && st.hasMoreTokens()) {
        String t = st.nextToken();
        int splitPoint = findSuffixStart(t);

        // Split at the first non-digit: "1beta2" gives update 1 and suffix "beta2", and "3-ea"
        // gives 3 and "ea". A token starting with a non-digit falls to the else branch and leaves
        // update 0.
        if (splitPoint > 0) {
          update = Integer.parseInt(t.substring(0, splitPoint));
          suffix = t.substring(splitPoint);

          if (suffix.startsWith("-") || suffix.startsWith("_")) {
            suffix = suffix.substring(1);
          }
        } else {
          try {
            update = Integer.parseInt(t);
          } catch (Exception e) {
            // ignore
          }
        }
      }

      return new VersionNumber(major, minor, update, suffix);
    } catch (Exception ex) {
      // Any failure, including a null string or a missing minor token, becomes
      // IllegalArgumentException.
      throw new IllegalArgumentException("Not a valid version string: " + str);
    }
  }

  /**
   * Index of the first non-digit character, or -1 when all are digits or the string is empty.
   */
  private static int findSuffixStart(String suffix) {
    for (int i = 0; i < suffix.length(); i++) {
      if (!Character.isDigit(suffix.charAt(i))) {
        return i;
      }
    }

    return -1;
  }
}
