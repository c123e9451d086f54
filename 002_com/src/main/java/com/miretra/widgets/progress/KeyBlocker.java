/*
 * Consumes each key press that reaches the glass panel while it holds focus during blocking.
 */
package com.miretra.widgets.progress;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyBlocker extends KeyAdapter {

  /**
   * What we tell to block/unblock.
   */
  final BlockingGlassPane blocker;

  KeyBlocker(BlockingGlassPane blocker) {
    this.blocker = blocker;
  }

  public void keyPressed(KeyEvent e) {
    e.consume();
  }
}
