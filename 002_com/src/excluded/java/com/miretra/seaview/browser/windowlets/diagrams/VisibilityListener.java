package com.miretra.seaview.browser.windowlets.diagrams;

/**
 * Notified when the violations dialog is shown or hidden.
 */

interface VisibilityListener {
  /**
   * Called with true after the dialog is shown and false after it is hidden.
   */
  public void onVisibilityChanged(boolean isVisible);
}
