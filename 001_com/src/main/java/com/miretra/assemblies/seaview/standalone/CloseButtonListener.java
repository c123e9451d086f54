/*
 * Ends the whole JVM when Close is clicked, without running the frame's window-closing handler
 * that stops the server.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CloseButtonListener extends MouseAdapter {
      
   final StandaloneViewerFrame frame;

   CloseButtonListener(StandaloneViewerFrame frame){
      this.frame = frame;
   }
   
   @Override
   public void mouseClicked(MouseEvent e) {
      System.exit(0);
   }
}
