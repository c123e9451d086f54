/*
 * A container, non-folder key for a package that takes its separator and alternate name from the
 * builder's strategy and its type name from the builder's label.
 */
package com.miretra.foundation.scope;

import com.miretra.foundation.hinode.HiNode;

public class PackageKey extends ScopeKey {

    final PackageBuilder builder;

    PackageKey(PackageBuilder builder, HiNode owner, String name) {
        super(owner, name, builder.strategy.alternateName(), builder.strategy.separator());
        this.builder = builder;
    }

    @Override
    public boolean isContainerKey() {
        return true;
    }

    @Override
    public boolean isFolderKey() {
        return false;
    }

    @Override
    public String getShortName() {
        // With the full path shown, "com.acme" keeps "com.acme" as its short name rather than
        // "acme".
        if (builder.showFullPath()) {
            return getFullName();
        }

        return super.getShortName();
    }

    @Override
    public String typeName() {
        return builder.packageLabel;
    }

    @Override
    public String typeLabel() {
        return "package";
    }

}
