package com.miretra.seaview.browser;

/**
 * A type of view contained in the project browser frame. Typically, there are 
 * different views for the architecture, code maps and collaboration models.  
 */
public interface BrowserView {
  
  /**
   * Show or hide the view
   */
  public void setVisible(boolean isVisible);
  
  /**
   * Is the view currently viewable
   */
  public boolean isVisible();
  
  /**
   * Set the callback used by listeners in the view to request that source
   * code is displayed
   */
  public void setCallback(SourceViewerManager.SourceRequest cb);
  
  /**
   * Refresh the view's panels
   */
  public void refreshPanel();

}
