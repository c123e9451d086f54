/*
 * Ordered list of ListItem objects that allows duplicates; add wraps a value in a new item,
 * unselected unless stated, while addItem stores an existing item as filtering needs. getList
 * returns the list itself, which FilteredItemList overrides to reach its source.
 */
package com.miretra.widgets.duallist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A list of selectable items.
 */
public class ItemList {

    private final List items = new ArrayList();

    public ItemList() {
    }

    public ItemList(Collection appStatusList) {
        addAll(appStatusList);
    }

    public ListItem add(Object value) { return add(value, false); }

    public ListItem add(Object value, boolean selected) {
        ListItem i = new ListItem(value, selected);
        items.add(i);
        return i;
    }

    protected void addItem(ListItem li) { items.add(li); }

    /**
     * Each element becomes a new unselected item, in iteration order.
     */
    public void addAll(Collection appStatusList) {
        for (Iterator i = appStatusList.iterator(); i.hasNext(); )
            this.add(i.next());
    }

    public int size() { return items.size(); }

    public ListItem get(int i) { return (ListItem)items.get(i); }

    public FilteredItemList filter(ItemFilter filter) { return new FilteredItemList(this, filter); }

    public ItemList getList() { return this; }
}
