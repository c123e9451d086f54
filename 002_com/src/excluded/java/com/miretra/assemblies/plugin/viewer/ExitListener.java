/*
 * Ends the JVM with status 0 on any mouse click on the Close button, without the log line that
 * WindowCloseListener writes.
 */
package com.miretra.assemblies.plugin.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExitListener extends MouseAdapter {

    final BuildDataWindow frame;

    ExitListener(BuildDataWindow frame) {
      this.frame = frame;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      System.exit(0);
    }
  }
