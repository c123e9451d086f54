/*
 * Builds an ItemList holding only the source items the filter does not accept, sharing the same
 * ListItem objects so flag changes reach the source. getList returns the source so a new filter
 * can start from all items.
 */
package com.miretra.widgets.duallist;

/**
 * An item list created by filtering an input list.
 */
public class FilteredItemList extends ItemList {

    private final ItemList source;
    private final ItemFilter filter;

    FilteredItemList(ItemList source, ItemFilter filter) {
        this.source = source;
        this.filter = filter;

        for (int i = 0; i < source.size(); i++) {
            ListItem li = source.get(i);
            if (!filter.accept(li))
                addItem(li);
        }
    }

    public ItemList getList() {
        return source;
    }

    public ItemFilter getFilter() {
        return filter;
    }
}
