package com.miretra.foundation.hiView.builder;

import com.miretra.foundation.hiView.HiNodeBase;
import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.foundation.hiView.NodeNamer;

/**
 * This is a default implementation of a token scheme that takes
 * everything before the last separator in the label as the parent token.
 *
 */
public class DefaultTokenScheme implements NodeNamer {

    public Object getKeyObject() {
        return null;
    }
    
    public char getSeparator() {
        return '.';
    }

    public String getTitle2() {
        return null;
    }

    public int compareItems(Object itemObj) {
        // Never returns 1, so the checked shortcut in resolveChildChecked never applies.
        return 0;
    }

    public HiViewNode createNode(HiNodeBase baseNode, String name, Object itemObj) {
        // Always suggests the tree root as the place to resolve from.
        return baseNode.getView().root;
    }

    /**
     * For example path "a.b.C" gives "a.b"; a path without a dot gives null.
     */
    public String nameOf(HiNodeBase baseNode) {
        String label = baseNode.getPath(false);
        int pos = label.lastIndexOf(getSeparator());
        return pos == -1 ? null : label.substring(0, pos);
    }
}
