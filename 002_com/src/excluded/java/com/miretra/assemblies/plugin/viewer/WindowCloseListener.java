/*
 * Logs "Closing down ..." when the frame is closing and ends the JVM with status 0, so closing the
 * window shuts down the whole viewer.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final BuildDataWindow frame;

    WindowCloseListener(BuildDataWindow frame) {
      this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent evt) {
      HeadwayLogger.info("Closing down ...");
      System.exit(0);
    }
  }
