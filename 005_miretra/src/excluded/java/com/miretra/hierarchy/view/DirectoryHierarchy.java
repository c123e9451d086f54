/*
 * Directory-style hierarchy that sets no root filter and hands the whole restructuring to a
 * FolderViewBuilder grouping on "package", which works from both the previous and the new view.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.structure.FolderViewBuilder;

import java.util.List;

public class DirectoryHierarchy extends HierarchyBuilder2 {

    public String getTitle() {
        return "Directory";
    }
    
    @Override
    public String getLabel() {
        return "java/directory.gif";
    }
    
    public String getDescription() {
        return "Directory-style hierarchy where a 'package' may contain classes and 'sub-packages'";
    }
    
    @Override
    public ViewFilter getRootFilter() { 
        return null;
    }

    @Override
    protected final void buildStructure (ItemTree oldView, ItemTree newView, List newClassNodes) {
        new FolderViewBuilder (this, "package").buildStructure (oldView, newView);
    }
}
