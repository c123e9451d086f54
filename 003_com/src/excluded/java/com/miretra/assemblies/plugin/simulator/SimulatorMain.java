package com.miretra.assemblies.plugin.simulator;

import javax.swing.UIManager;

/**
 * <p>
 * Description: Entry point of the plugin simulator, which shows how an IDE
 * would interact with an IBuilder instance.
 **/
public class SimulatorMain {

  /** Starts the simulator frame for the .classpath file given in the arguments */
  public static void startSimulator(String[] args) {
    System.out.println("Starting Plugin Simulator ...");
    try {
        // read the location of the .classpath file from the arguments
        String cpEntries = new com.miretra.util.commandline.ArgumentParser(args)
          .getArgument("dotclasspath", true);
      // Look and feel fallback order is Windows, then Quaqua, then Plastic. If all three fail, the
      // default stays and nothing is reported.
      try {
        // try the Windows look and feel
        UIManager
            .setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
      } catch (Exception ex1) {
        try {
          // try the Mac look and feel
          UIManager
              .setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
        } catch (Exception ex1a) {
          try {
            UIManager
                .setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
          } catch (Exception ex2) {
          }
        }
      }

      // invoke model
      new SimulatorFrame(cpEntries);
    } catch (Exception e) {
      // Any exception is only printed, including a missing "dotclasspath" argument or a missing
      // file.
      e.printStackTrace();
    }finally{
      // This prints once the frame is created, not when it closes.
      System.out.println("Finished...");
    }
  }

}
