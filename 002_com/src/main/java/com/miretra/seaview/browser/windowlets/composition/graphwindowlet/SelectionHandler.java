package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;

/**
 * Notified when a model node is selected.
 */
public interface SelectionHandler {
  /**
   * Receives the model node that was picked in a graph view.
   */
  public void onModelSelected(HiNode node);
}
