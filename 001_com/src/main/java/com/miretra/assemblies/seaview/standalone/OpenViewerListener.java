/*
 * Opens the frame's structure-viewer address in a browser when Open Viewer is clicked, delegating
 * to the frame's openBrowser.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OpenViewerListener extends MouseAdapter {
      
   final StandaloneViewerFrame frame;

   OpenViewerListener(StandaloneViewerFrame frame){
      this.frame = frame;
   }
   
   @Override
   public void mouseClicked(MouseEvent e) {
      frame.openBrowser(frame.d3ViewerUrl);
   }
}
