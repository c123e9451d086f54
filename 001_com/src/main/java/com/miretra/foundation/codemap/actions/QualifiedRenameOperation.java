/*
 * Renames nodes using a prefix built from their whole ancestor chain below the root. It keeps the
 * selection handling of RenameOperation and overrides only the name builder.
 */
package com.miretra.foundation.codemap.actions;

import com.miretra.foundation.codemap.LevelizedStructureMap;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.restructuring.NameIndex;
import com.miretra.foundation.restructuring.RestructuringHelper;
import com.miretra.foundation.restructuring.tangle.TangleMetrics;

import java.util.List;
import java.util.Map;

/**
 * Renames selected items in a reasonable way indicating where they come from.
 * This one adds qualified name prefixes.
 *
 */

public class QualifiedRenameOperation extends RenameOperation {

    public QualifiedRenameOperation(TangleMetrics context, LevelizedStructureMap codeMap, List selection) {
        super(context, codeMap, selection);
    }


    /**
     * Adds qualified prefix to the node name.
     */
    @Override
    protected String buildNewName(HiNode node) {

        NameIndex nameMap;
        HiNode parent = node.getParent2();

        // A node with no parent, or one sitting directly under the root, gets null, so the caller
        // skips it.
        if (node.getParent2() == null || node.getParent2().isRootNode())
            return null;

        nameMap = RestructuringHelper.buildIndex(parent);

        StringBuffer buff = new StringBuffer();
        // Climbs until the parent is the root, putting an underscore and the current name in front
        // each time. For root > a > b > c, starting at c the buffer becomes _c, then _b_c, and the
        // loop stops at a, giving a_b_c.
        while (node.getParent2() != null && !node.getParent2().isRootNode()) {

            buff.insert(0, "_" + node.getName(false));
            node = node.getParent2();
        }

        buff.insert(0, node.getName(false));

        // The name is made unique against the index built for the original parent.
        return RestructuringHelper.uniqueName(nameMap, buff.toString(), node.getTypeName());
    }
}
