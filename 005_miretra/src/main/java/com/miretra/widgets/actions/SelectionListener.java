package com.miretra.widgets.actions;

/**
 * Notified when an item is selected.
 * 
 */
public interface SelectionListener {

  /**
   * Called with the item that was selected.
   */
  void itemSelected(Object item);
}
