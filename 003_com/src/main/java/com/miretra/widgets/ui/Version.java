package com.miretra.widgets.ui;

import java.util.StringTokenizer;

/**
 * An immutable value-object to describe the version identifier for a product, platform,
 * tool, package or framework, made of a major, minor and patch number and an optional
 * qualifier.
 */
public class Version implements Comparable {
    // - - - - - - - - - Fields - - - - - - - - - - - - -

    private final int major, minor, patch;

    private final String qualifier;

    // - - - - - - - - - Constructors - - - - - - - - - - - - -

    public Version(int major, int minor, int patch) {
        this(major, minor, patch, null);
    }

    /**
     * Create a new Version with the given field values.
     */
    public Version(int major, int minor, int patch, String qualifier) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.qualifier = qualifier;

    }

    // - - - - - - - - - Methods - - - - - - - - - - - - -

    public final int getMajor() {
        return major;
    }

    public final int getMinor() {
        return minor;
    }

    public final int getPatch() {
        return patch;
    }

    /**
     * Get this version identifier as an array of three element major, minor, patch
     */
    public final int[] toArray() {
        return new int[] { major, minor, patch };
    }

    // - - - - - - - - - - - - - - - - - - - - - - - -
    // Comparable implementation
    // - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * @param v
     *            The object getting compared
     * @return negative if this version is less, zero if equal and positive if greater
     */
    public int compareTo(Object v) {
        // Null or a non-Version always sorts as smaller, which breaks the symmetry of compareTo.
        if (v == null || !(v instanceof Version)) {
            return -1;
        } else {
            return compareWith((Version) v);
        }
    }

    /**
     * Compares major, then minor, then patch; the qualifier is ignored, so 1.2.3beta equals 1.2.3.
     */
    public int compareWith(Version v) {
        // first see which component of this version number is larger than the same
        // component of another
        int[] comp = toArray();
        int[] other = v.toArray();

        for (int i = 0; i < comp.length; i++) {
            int diff = difference(comp[i], other[i]);
            if (diff != 0) {
                return diff;
            }

        }
        // they must have all been the same
        return 0;
    }

    private int difference(int num, int num2) {
        // Plain subtraction can overflow when numbers have opposite signs and very large
        // magnitudes.
        return num - num2;
    }

    public final String getQualifier() {
        return qualifier;
    }

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append(major);
        out.append(".");
        out.append(minor);
        out.append(".");
        out.append(patch);
        // The qualifier follows the patch with no separator: 1.4.2 with "beta" prints "1.4.2beta".
        if (this.qualifier != null) {
            out.append(qualifier);
        }

        return out.toString();
    }

    public final String getMajorMinor() {
        StringBuffer out = new StringBuffer();
        out.append(major).append(".").append(minor);
        return out.toString();
    }

    // - - - - - - - - - - - - - - - Static methods - - - - - - - - - - - - - - - - - - -

    /**
     * Construct a version from a string containing two or three elements. When
     * hasLevel is set, the third element may carry a qualifier after its digits,
     * such as "1.4.2-beta".
     * 
     * @param s
     *            The version specification, such as "1.3"
     * @return Version
     * @throws IllegalArgumentException
     *             The specification didn't conform to the criteria
     */
    public static Version parse(String s, boolean hasLevel) {
        // Any failure, including fewer than two parts or a non-numeric major or minor, becomes
        // IllegalArgumentException.
        try {
            StringTokenizer st = new StringTokenizer(s, ".");
            int major = Integer.parseInt(st.nextToken());
            int minor = Integer.parseInt(st.nextToken());

            int patch = 0;
            String qualifier = null;
            // Without hasLevel the third part is ignored and patch stays 0; parts after the third
            // are always ignored.
            if (hasLevel && st.hasMoreTokens()) {
                String next = st.nextToken();
                int lastNumerical = indexOfNonDigit(next);
                // "2-beta" gives patch 2 and qualifier "beta"; a part starting with a non-digit
                // falls through to the parse below.
                if (lastNumerical > 0) {
                    patch = Integer.parseInt(next.substring(0, lastNumerical));
                    qualifier = next.substring(lastNumerical);
                    if (qualifier.startsWith("-") || qualifier.startsWith("_")) {
                        qualifier = qualifier.substring(1);
                    }
                } else {
                    // A third part that is not a number leaves patch at 0 instead of failing.
                    try {
                        patch = Integer.parseInt(next);
                    } catch (Exception ex) {
                    }
                }
            }

            return new Version(major, minor, patch, qualifier);

        } catch (Exception e) {
            throw new IllegalArgumentException("Not a valid version string: " + s);
        }

    }

    /**
     * Returns the index of the first non-digit, or -1 when every character is a digit.
     */
    private static int indexOfNonDigit(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return i;
            }
        }

        return -1;
    }
}
