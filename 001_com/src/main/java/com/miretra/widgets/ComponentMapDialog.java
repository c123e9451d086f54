package com.miretra.widgets;

/**
 * Told when the mouse is pressed on the canvas it was handed to, before the press is handled.
 */
public interface ComponentMapDialog {

  void notifyPressed();

}
