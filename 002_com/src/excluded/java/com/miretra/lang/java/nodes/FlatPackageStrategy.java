package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.ViewContext;
import com.miretra.foundation.restructuring.FlatPackageRestructurer;

import java.util.List;

/**
 * Uses FlatPackageRestructurer for both listing children and applying to the view.
 */
public class FlatPackageStrategy extends DirectoryStrategy {

    @Override
    public String getLabel() {
        return "Flat Package";
    }

    @Override
    public List<Object> getRestructuredChildren() {
        return new FlatPackageRestructurer(this).getChildren();
    }

    @Override
    public void applyTo(ViewContext viewContext) {
        // Makes a new restructurer on each call, so no state carries over between calls.
        new FlatPackageRestructurer(this).apply(viewContext);
    }
}
