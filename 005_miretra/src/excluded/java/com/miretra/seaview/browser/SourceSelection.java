package com.miretra.seaview.browser;

import com.miretra.foundation.views.ItemTree;

/**
 * An interface for objects that can represent some item that can be
 * identified in the source code.
 */
public interface SourceSelection {

  /**
   * @return the target element of this selection
   */
  public ItemTree getTargetElement();

  /**
   * @return a more fine-grained selection, or null
   */
  public HighlightSelection getHiSelection();

  /**
   * @return the original selection object
   */
  public Object getSelection();

  public String getHelpId();

  public String getStatusText();

}
