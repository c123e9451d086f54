/*
 * Window listener that logs a closing message and ends the JVM with status 0 when the viewer
 * window is closing.
 */
package com.miretra.assemblies.plugin.viewer;

import com.miretra.logging.HeadwayLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter
{
    final BuildDataFrame frame;

    ExitOnCloseListener(BuildDataFrame frame) {
        this.frame = frame;
    }


    public void windowClosing(WindowEvent e)
    {
        HeadwayLogger.info("Closing down ...");
        System.exit(0);
    }
}
