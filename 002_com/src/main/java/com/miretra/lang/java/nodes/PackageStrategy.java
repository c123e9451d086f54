/*
 * Directory-based "Package" strategy whose options are MetaRestructureBuilder keys and which, when
 * a model is created, has a new builder replace that model's meta keys.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.MetaRestructureBuilder;

import java.util.List;

/**
 * Same folder base as DirectoryStrategy, restructured with MetaRestructureBuilder.
 */
public class PackageStrategy extends DirectoryStrategy {


    @Override
    public String getName() {
        return "Package";
    }

    @Override
    public List<Object> getOptions() {
        // A new builder per call, so the options are recomputed every time.
        return new MetaRestructureBuilder(this).getKeys();
    }

    @Override
    public void onModelCreated(HierarchyModel viewContext) {
        new MetaRestructureBuilder(this).replaceMetaKeys(viewContext);
    }
}
