/*
 * Names the strategy "Directory" and builds its structure with FolderStructureBuilder under the
 * name "package", ignoring the list of restructured nodes; applyStructure is final, so subclasses
 * keep this folder base.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.scope.FolderStructureBuilder;

import java.util.List;

public class DirectoryStrategy extends ViewBuilder {

    @Override
    public String getName() {
        return "Directory";
    }

    @Override
    protected final void applyStructure(HierarchyModel context, List restructuredGraphNodes) {
        new FolderStructureBuilder(this, "package").build(context);
    }
}
