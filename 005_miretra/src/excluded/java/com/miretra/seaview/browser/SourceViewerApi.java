package com.miretra.seaview.browser;

import com.miretra.foundation.views.Item;

/**
 * An interface defining operations related to source viewing.
 */
public interface SourceViewerApi {

  /**
   * Display the source for the given selection.
   * @param selection a SourceSelection
   */
  public void showSource(SourceSelection selection);
  
  /**
   * Display the highlight source for the given selection.
   * @param selection a SourceSelection
   */
  public void showSelection(SourceSelection selection);  
  
  /**
   * Display the source for the given target of the selection.
   * @param selection a SourceSelection
   * @param target the item whose source is shown
   * @param attentionMode the display mode
   */
  public void showSourceAt(SourceSelection selection, Item target, int attentionMode);
  
  /**
   * Clears the source shown for the given selection.
   * @param selection a SourceSelection
   */
  public void clearSource(SourceSelection selection);
}
