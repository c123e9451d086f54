/*
 * Strips the package prefix from a class name, passing null through.
 */
package com.miretra.util;

public class ClassNames {
    public static String simpleName(Object o) {
        if (o == null) return null;
        return simpleName(o.getClass());
    }

    public static String simpleName(Class c) {
        if (c == null) return null;
        String n = c.getName();
        int i = n.lastIndexOf('.');
        // Only the last '.' is cut: "java.util.HashMap" gives "HashMap", and nested classes keep
        // "Outer$Inner".
        return i == -1 ? n : n.substring(i + 1);
    }
}
