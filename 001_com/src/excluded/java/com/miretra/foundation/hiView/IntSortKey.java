/*
 * Sorts nodes by their integer sort order, boxed as the key.
 */
package com.miretra.foundation.hiView;

public class IntSortKey extends SortKeyProvider {

    @Override
    public Comparable nodeKey(HiViewNode node) {
        return new Integer(node.getSortOrder());
    }

}
