/*
 * Sort key extractor used by each ColumnValueProvider's sorter. For edge rows it chooses a key by
 * the column's title: the source's or target's string form, or the dependency count for Weight.
 * Node rows sort by the same path name the column displays. Anything else, including an edge under
 * any other title, falls back to NodeSortKey.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.NodeSortKey;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.layering.runtime.RuntimeNode;

class ColumnSortKeyProvider extends NodeSortKey {
    final ColumnValueProvider column;

    ColumnSortKeyProvider(ColumnValueProvider columnValueProvider) {
        this.column = columnValueProvider;
    }

    @Override
    public Comparable extractKey(Object obj) {
        if (obj instanceof RuntimeEdge) {
            if (this.column.getTitle().equals(CodemapTablePanel.fromColumn)) {
                return ((RuntimeEdge) obj).getSource2().toString();
            }
            if (this.column.getTitle().equals(CodemapTablePanel.toColumn)) {
                return ((RuntimeEdge) obj).getTarget().toString();
            }
            if (this.column.getTitle().equals(CodemapTablePanel.weightColumn)) {
                return ((RuntimeEdge) obj).getDependencyCount();
            }
        } else if (obj instanceof RuntimeNode) {
            return this.column.getPathName((RuntimeNode) obj);
        }
        return super.extractKey(obj);
    }

    /**
     * Model nodes are keyed by their path name, passing false to getPathName.
     */
    @Override
    public Comparable keyOf(HiNode hiViewNode) {
        return hiViewNode.getPathName(false);
    }
}
