/*
 * When the window is closing, stops the local server and then exits the JVM. A failure while
 * stopping is printed, and the exit still happens.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.logging.HeadwayLogger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {         
   final S101Server server;
   final StandaloneViewerFrame frame;

   WindowCloseListener(StandaloneViewerFrame frame, S101Server server){
      this.frame = frame;
      this.server = server;
   }
   @Override
   public void windowClosing(WindowEvent e) {
      HeadwayLogger.info("Closing down ...");
      try {
         server.stop();
      } catch (Exception e1) {
         e1.printStackTrace();
      }

      HeadwayLogger.info(" S101 Standalone has stopped.");
      System.exit(0);
   }
}
