package com.miretra.lang.java.nodes;

import com.miretra.foundation.hinode.ViewContext;
import com.miretra.foundation.restructuring.PackageRestructurer;

import java.util.List;

/**
 * Same folder base as DirectoryStrategy, restructured with PackageRestructurer.
 */
public class PackageStrategy extends DirectoryStrategy {


    @Override
    public String getLabel() {
        return "Package";
    }

    @Override
    public List<Object> getRestructuredChildren() {
        return new PackageRestructurer(this).getChildren();
    }

    @Override
    public void applyTo(ViewContext viewContext) {
        // Makes a new restructurer on each call, so no state is kept between calls.
        new PackageRestructurer(this).apply(viewContext);
    }
}
