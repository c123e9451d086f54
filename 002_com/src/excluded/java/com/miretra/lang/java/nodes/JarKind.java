package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.util.tree.TreeItem;

import java.io.File;

/**
 * Groups class nodes by the jar file they came from.
 */
public class JarKind extends AbstractFilter {


    @Override
    public String getKeyword() {
        return "jar";
    }

    @Override
    public String getTitle() {
        return getDisplayName();
    }

    @Override
    public String getDisplayName() {
        return "Jar";
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    protected String getContainerPath(TreeItem item) {
        // Any failure, such as a non-class item or a missing jar, yields null rather than an
        // exception.
        try {
            // Separators become '/', so paths look the same on every platform.
            return ((ClassNodeKind) item).getElement().getJar().getFile().toString().replace(File.separatorChar, '/');
        } catch (Exception ex) {
            return null;
        }
    }

}
