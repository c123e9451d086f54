/*
 * Hierarchy that groups class items by leaf package, which it takes as everything before the last
 * '.' of the class's full path; other items get no group.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.NodeCounter;
import com.miretra.foundation.views.NodePredicate;
import com.miretra.util.keys.Keyed;

public class PackageHierarchy extends NodeCounter {

    public String getTypeKey() {
        return "package";
    }

    public String getTypeTitle() {
        return "Package";
    }
    
    public String getTitle() {
        return "Leaf package";
    }
    
    public String getPathSeparator() {
        return ".";
    }

    @Override
    public NodePredicate getPredicate() {
        return PackageKinds.getInstance().packageKinds;
    }
    
    @Override
    protected String getGroupName (Keyed element) {     
        if (element instanceof ClassNode) {
            String packageName = getParentPackage (((ClassNode)element).getPath (true));
            // "com.acme.Foo" falls in "com.acme", and a path with no dot, such as "Foo", falls in
            // "(default)".
            return packageName == null ? "(default)" : packageName;
        } 
        
        else {
            return null;
        }
    }

    public String getParentPackage (String name) {
        int a = name.lastIndexOf ('.');
        // Returns null when there is no dot, and getGroupName maps that null to the default
        // package.
        return a == -1 ? null : name.substring (0, a);
    }
}
