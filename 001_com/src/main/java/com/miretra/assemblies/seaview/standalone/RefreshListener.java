/*
 * Reruns the project build on the frame's current data directory when clicked; the build blocks
 * the event thread until it completes.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RefreshListener extends MouseAdapter {
      
   final StandaloneViewerFrame frame;

   RefreshListener(StandaloneViewerFrame frame){
      this.frame = frame;
   }
   
   @Override
   public void mouseClicked(MouseEvent e) {
      frame.refreshBuild();
   }
}
