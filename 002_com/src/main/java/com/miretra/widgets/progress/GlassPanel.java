package com.miretra.widgets.progress;

import javax.swing.JPanel;

/**
 * The transparent panel used as the glass pane.
 */
class GlassPanel extends JPanel {

  /**
   * Who we are listening for blocking events from.
   */
  final BlockingGlassPane blocker;

  GlassPanel(BlockingGlassPane blocker) {
    this.blocker = blocker;
    // Non-opaque, so the blocked window stays visible under the pane.
    super.setOpaque(false);
  }


  /**
   * Claims focus management so that key events such as Tab stay on the glass pane.
   */
  public boolean isManagingFocus() {
      return true;
  }
}
