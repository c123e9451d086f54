package com.miretra.widgets.windowlet;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Content shown in a windowlet frame: its view, the bar of tools and menus above it, and the
 * hooks by which the frame hosting it talks to it.
 */
public interface Windowlet {

  /**
   * The view.
   */
  public Component getComponent();

  /**
   * The bar shown above the view.
   */
  public JComponent getContentComponent();

  public String getTitle();

  /**
   * Brings the windowlet up in its host.
   */
  public void activate();

  public void setContentHost(WindowletComponent host);

  /**
   * The hosting frame has its id.
   */
  public void onInstalled(String frameId);

  /**
   * True while the windowlet fills its perspective, so that it can offer to restore it.
   */
  public void setRestoreMode(boolean isRestore);
}
