/*
 * A view key for a package node, created by PackageViewBuilder.createKey using that builder's
 * token scheme title and separator. It is always expandable and never a container, and it reports
 * the builder's package label as its type label.
 */
package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NamedItem;

/**
 * This class defines a view key the derives from the Java package or .Net
 * namespace.
 *
 */
public class PackageKey extends NamedItem {

    final PackageViewBuilder owner2;

    /**
     * Constructor for PackageKey.java
     * 
     */
    PackageKey(PackageViewBuilder owner2, HiViewNode parent, String name) {
        super(parent, name, owner2.tokenScheme.getTitle2(), owner2.tokenScheme
                .getSeparator());
        this.owner2 = owner2;
    }

    public boolean isExpandable() {
        return true;
    }

    public boolean isContainer() {
        return false;
    }

    public String getShortName() {
        // When the owner's showsLabel is true, which PackageViewBuilder returns by default, the
        // short name is the key's full name.
        return owner2.showsLabel() ? getName() : super.getShortName();
    }

    public String getTypeLabel() {
        return owner2.packageLabel;
    }

    public String getTypeLabelPlural() {
        return "package";
    }
}
