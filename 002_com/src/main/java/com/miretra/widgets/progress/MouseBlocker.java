package com.miretra.widgets.progress;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Blocks mouse events (unless overridden by forwardEvent).
 */
class MouseBlocker extends MouseAdapter {

  /**
	 * What we tell to block/unblock.
	 */
  final BlockingGlassPane blocker;

  MouseBlocker(BlockingGlassPane blocker) {
    this.blocker = blocker;
  }

  public void mousePressed(MouseEvent e) {

    // The glass pane swallows presses and releases unless forwardEvent hands them to a
    // pass-through component. Clicks are not forwarded.
    blocker.forwardEvent(e);
  }

  public void mouseReleased(MouseEvent e) {

    blocker.forwardEvent(e);
  }
}
