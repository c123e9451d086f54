package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.ViewContext;
import com.miretra.foundation.scope.FolderStructureBuilder;

import java.util.List;

/**
 * Builds a folder tree of packages with FolderStructureBuilder.
 */
public class DirectoryStrategy extends TreeStrategy {

    @Override
    public String getLabel() {
        return "Directory";
    }

    @Override
    protected final void buildStructure(ViewContext context, List restructuredGraphNodes) {
        new FolderStructureBuilder(this, "package").build(context);
    }
}
