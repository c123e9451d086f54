/*
 * Reloads every panel from the window's current directory when the Refresh button is clicked with
 * the mouse; the directory itself stays unchanged.
 */
package com.miretra.assemblies.plugin.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RefreshListener extends MouseAdapter {
  final BuildDataWindow frame;

  RefreshListener(BuildDataWindow frame) {
    this.frame = frame;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    frame.refresh();
  }
}
