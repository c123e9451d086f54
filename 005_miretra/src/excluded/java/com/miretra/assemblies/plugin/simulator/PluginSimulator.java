/*
 * Starts the plugin simulator from command-line arguments: it reads the dotclasspath value, tries
 * three look-and-feel classes in turn and keeps the default if none loads, then opens the
 * simulator window on that file. Any exception is logged rather than thrown.
 */
package com.miretra.assemblies.plugin.simulator;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.args.CommandLineArgs;

import javax.swing.UIManager;

public class PluginSimulator {

  public static void launch(String[] args) {
    HeadwayLogger.info("Starting Plugin Simulator ...");

    try {
      CommandLineArgs parsedArgs = new CommandLineArgs(args);

      String dotClassPathFile = parsedArgs.getValue("dotclasspath", true);

      try {
        UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      } catch (Exception e) {
        try {
          UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
        } catch (Exception e2) {
          try {
            UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
          } catch (Exception e3) {
            // use default
          }
        }
      }

      new SimulatorFrame(dotClassPathFile);
    } catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    } finally {
      // This runs as soon as the frame has been built, not when the window closes; closing is
      // handled by the frame's own listener, which exits the JVM.
      HeadwayLogger.info("Finished...");
    }
  }
}
