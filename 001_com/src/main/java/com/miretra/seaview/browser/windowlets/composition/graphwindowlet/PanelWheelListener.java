package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Moves the panel's horizontal scroll bar when the wheel turns with shift held down.
 */
class PanelWheelListener implements MouseWheelListener {

  final AbstractGraphPanel owner;

  PanelWheelListener(AbstractGraphPanel owner) {
    this.owner = owner;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {
    // Only shift plus the wheel moves the bar; plain wheel turns are left to other listeners.
    if (e.isShiftDown()) {
      // Each wheel notch moves the horizontal bar by one unit, in the direction of the rotation.
      owner.interactionHandler.getHorizontalBar().setValue(
          owner.interactionHandler.getHorizontalBar().getValue() + e.getWheelRotation());
    }
  }

}
