package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.hinode.HiNode;

/**
 * <p>Something that responds to requests to select the given layer. </p>
 *
 */
public interface LayerSelectionListener {
  
  /**
   * Implemented by the windowlet so the diagram pane can push layer selections back to it.
   */
  public void onLayerSelected(HiNode _r);
  

}
