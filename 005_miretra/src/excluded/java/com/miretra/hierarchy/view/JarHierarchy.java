/*
 * Hierarchy that groups class items by the location of the container they were read from, with '/'
 * as the path separator on every platform.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.util.keys.Keyed;

import java.io.File;

/**
 * Hierarchy based on jar files
 */
public class JarHierarchy extends NodeCounter {

    public String getTypeKey() {
        return "jar";
    }

    public String getTypeTitle() {
        return getTitle();
    }
    
    public String getTitle() {
        return "Jar";
    }
    
    public String getPathSeparator() {
        return "/";
    }

    @Override
    public NodePredicate getPredicate() {
        return PackageKinds.getInstance().jarKind;
    }
    
    @Override
    protected String getGroupName(Keyed element) {
        
        // elements that are not class nodes or have no location get no group
        try {
            ClassNode cn = (ClassNode)element;        
            // Platform separators become '/', so a path written with backslashes on Windows groups
            // the same as elsewhere.
            return (cn).getClassInfo().getContainer().getLocation().toString().replace (File.separatorChar, '/');
        } catch (Exception e) {
            return null;
        }
    }
    
    @Override
    protected String getItemName (Item instance) {
        // Item names get the same separator change so that they line up with group names.
        return instance.getPath (false).replace (File.separatorChar, '/');
    }
}
