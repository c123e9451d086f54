/*
 * Keeps an ordered list of SelectableItem wrappers around plain values, each starting unselected
 * unless addWithFlag says otherwise. filter builds a FilteredItemList over this list, and asList
 * returns this list itself, so callers get back to the unfiltered items from either kind.
 */
package com.miretra.widgets.duallist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Holds and maintains the list state for a selectable item list
 */

public class ItemList {

  private final List items = new ArrayList();
  
  public ItemList() {
  }
  
  public ItemList(Collection c) {
    addAll(c);
  }

  public SelectableItem add(Object value) {
    return addWithFlag(value, false);
  }
  
  public SelectableItem addWithFlag(Object value, boolean selected) {
    SelectableItem item = new SelectableItem(value, selected);
    items.add(item);
    return item;
  }
  
  /**
   * Stores the given item object itself rather than wrapping a value, so a selection change on it
   * shows in every list holding it.
   */
  protected void addItem(SelectableItem item) {
    items.add(item);
  }
  
  public void addAll(Collection c) {
    for(Iterator i=c.iterator(); i.hasNext(); )
      add(i.next());
  }
  
  public int size() {
    return items.size();
  }
  
  public SelectableItem get(int n) {
    return (SelectableItem)items.get(n);
  }
  
  public FilteredItemList filter(ItemFilter f) {
    return new FilteredItemList(this, f);
  }
  
  public ItemList asList() {
    return this;
  }
}
