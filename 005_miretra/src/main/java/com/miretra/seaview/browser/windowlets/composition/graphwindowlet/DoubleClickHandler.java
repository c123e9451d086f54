package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;

/**
 * When the user double-clicks a node in a dependency view,
 * this function is called on the window that displays the
 * dependencies.
 */
public abstract interface DoubleClickHandler  { 
   
  /**
   * Handles a double click on the node.
   */
  public abstract void handleDoubleClick(HiNode node);
}
