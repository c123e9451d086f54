package com.miretra.widgets;

/**
 * Told when the user presses the mouse on a diagram canvas, so that the
 * component hosting the canvas can take the focus.
 */
public interface ComponentMapDialog {

  public void notifyPressed();

}
