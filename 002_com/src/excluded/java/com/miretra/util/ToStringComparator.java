/*
 * Orders any objects by their toString text; String.valueOf turns null into "null", so null sorts
 * as that word.
 */
package com.miretra.util;

import java.util.Comparator;

/**
 * A stringwise comparator
 */
public class ToStringComparator implements Comparator {
    public static final ToStringComparator INSTANCE=new ToStringComparator();

    public int compare(Object a, Object b) {
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
