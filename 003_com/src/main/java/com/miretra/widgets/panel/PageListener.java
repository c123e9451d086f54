package com.miretra.widgets.panel;

/**
 * Listener added to a {@link ValidatedPanel} through
 * {@link ValidatedPanel#addListener(PageListener)}.
 */
public interface PageListener {

  /**
   * Called so the listener can update itself for the current state of the page.
   */
  void updateOkEnabled(ValidatedPanel page);
  
  /**
   * Called when a page is attached.
   */
  public void pageAttached(ValidatedPanel page);

}
