package com.miretra.widgets.duallist;

/**
 * An interface for testing items.
 */
public interface ItemFilter {

  /**
   * @param item
   * @return true -> exclude the item from the list
   */
  public boolean accepts(SelectableItem item);
  
}
