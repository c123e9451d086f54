package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.util.keys.Keyed;

/**
 * Groups class nodes by package, taken from the class path name.
 */
public class PackageKind extends AbstractFilter {

    @Override
    public String getType() {
        return "package";
    }

    @Override
    public String getLevel() {
        return "Package";
    }

    @Override
    public String getPrefix() {
        return "Leaf package";
    }


     /**
    * qualified package names use the dot separator
    */
    @Override
    public String getSeparator() {
        return ".";
    }

    /**
    * use the package name as the container path; classes without a package go to "(default)".
    */
    @Override
    protected String computeName(Keyed item) {

        // Anything that is not a class node gets no container path.
        if (item instanceof ClassNodeKind) {
            String pkgKey = getParentName(((ClassNodeKind) item).getPathName(true));
            return pkgKey == null ? "(default)" : pkgKey;
        } else {
            return null;
        }
    }

    public String getParentName(String fullKey) {

        // Everything before the last dot, so "a.b.C" gives "a.b". A name without dots gives null.
        int separatorIndex = fullKey.lastIndexOf('.');

        return separatorIndex == -1 ? null : fullKey.substring(0, separatorIndex);
    }
}
