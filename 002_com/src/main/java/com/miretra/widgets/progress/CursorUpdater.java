package com.miretra.widgets.progress;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Updates the cursor when the mouse moves.
 */
class CursorUpdater extends MouseMotionAdapter {

  /**
   * What we tell to block/unblock.
   */
  final BlockingGlassPane blocker;

  CursorUpdater(BlockingGlassPane blocker) {
    this.blocker = blocker;
  }

  public void mouseMoved(MouseEvent e) {

    // The default cursor is shown only over an enabled pass-through component, and the wait cursor
    // everywhere else.
    Cursor c=blocker.forwardEvent(e) ? Cursor.getDefaultCursor() :
            Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

    blocker.rootComponent.setCursor(c);
    blocker.glassPanel.setCursor(c);
  }
}
