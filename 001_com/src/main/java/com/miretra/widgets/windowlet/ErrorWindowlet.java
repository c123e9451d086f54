/*
 * Keeps the component and title it is given and hands them to the host; it offers no bar above its
 * view, and every hook from the hosting frame is ignored.
 */
package com.miretra.widgets.windowlet;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Stands in a frame whose windowlet could not be made: it shows the error.
 */
public class ErrorWindowlet implements Windowlet {

  private final Component component;

  private final String title;

  public ErrorWindowlet(Component component, String title) {
    this.component = component;
    this.title = title;
  }

  public Component getComponent() {
    return component;
  }

  public JComponent getContentComponent() {
    // With null here WindowletComponent.setWindowlet adds no bar and no click handler, so the host
    // shows the view alone.
    return null;
  }

  public String getTitle() {
    return title;
  }

  public void activate() {
  }

  public void setContentHost(WindowletComponent host) {
  }

  public void onInstalled(String frameId) {
  }

  public void setRestoreMode(boolean isRestore) {
  }
}
