/*
 * Directory-based strategy that offers FlatRestructureBuilder keys as options and, when a model is
 * created, has a new builder replace that model's builder keys.
 */
package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.restructuring.FlatRestructureBuilder;

import java.util.List;

/**
 * Uses FlatRestructureBuilder for both listing children and applying to the view.
 */
public class FlatPackageStrategy extends DirectoryStrategy {

    @Override
    public String getName() {
        return "Flat Package";
    }

    @Override
    public List<Object> getOptions() {
        // A new builder is made on each call, so the options are recomputed every time.
        return new FlatRestructureBuilder(this).getKeys();
    }

    @Override
    public void onModelCreated(HierarchyModel viewContext) {
        new FlatRestructureBuilder(this).replaceBuilderKeys(viewContext);
    }
}
