package com.miretra.widgets.duallist;

/**
 * Holds some filtered settings for a selectable item list
 */

public class FilteredItemList extends ItemList {

  private final ItemList source;
  private final ItemFilter filter;

  FilteredItemList(ItemList source, ItemFilter filter) {
    
    this.source = source;
    this.filter = filter;
    
    // add all items the filter does not exclude to ourselves
    for(int i=0; i<source.size(); i++) {
      SelectableItem item = source.get(i);
      // accepts returning true means exclude, so only items the filter rejects are kept. They are
      // the source's own objects, not copies.
      if(!filter.accepts(item)) 
        addItem(item);
    }

  }
  
  /**
   * Returns the unfiltered list so a new filter starts from every item.
   */
  public ItemList asList() {
    return source;
  }
  
  public ItemFilter getFilter() {
    return filter;
  }
  
}
