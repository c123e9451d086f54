/*
 * Filter that groups class nodes by the file their class came from, using "/" as separator and
 * "Jar" as both prefix and level.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.util.keys.Keyed;

import java.io.File;

public class JarKind extends AbstractFilter {


    @Override
    public String getType() {
        return "jar";
    }

    @Override
    public String getLevel() {
        return getPrefix();
    }

    @Override
    public String getPrefix() {
        return "Jar";
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    protected String computeName(Keyed item) {
        try {
            // Platform separators become '/' so paths share one form; any exception along the
            // chain, such as a non-class item or a missing file, yields null.
            return ((ClassNodeKind) item).getXbClass().getFile().getFile().toString().replace(File.separatorChar, '/');
        } catch (Exception ex) {
            return null;
        }
    }

}
