package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;

import java.util.Collection;

/**
 * A selection of highlighted items.
 */

public interface HighlightSelection extends Collection {

  /**
   * Returns whether this selection is empty or not.
   *
   */
  public boolean isEmpty();

  /**
   * Returns the 'active' item that this selection represents, or null if there
   * is none.
   */
  public Item getSelectedNode();

  public boolean isFocused();

  public void setContext(SelectionObserver context);

}
