/*
 * Test on one item; true leaves it out of a FilteredItemList.
 */
package com.miretra.widgets.duallist;

public interface ItemFilter {

    public boolean accept(ListItem li);
}
