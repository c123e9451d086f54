/*
 * Lets the user pick a project file, starting in the frame's current data directory. It stores the
 * file's absolute path back on the frame and rebuilds.
 */
package com.miretra.assemblies.seaview.standalone;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseProjectsListener extends MouseAdapter {
      
   final StandaloneViewerFrame frame;

   BrowseProjectsListener(StandaloneViewerFrame frame){
      this.frame = frame;
   }
   
   @Override
   public void mouseClicked(MouseEvent e) {
      JFileChooser fb = new JFileChooser(frame.dataDirectory);
      fb.setDialogTitle("Select project");
      fb.setFileSelectionMode(JFileChooser.FILES_ONLY);
      int retVal = fb.showOpenDialog(frame);
      // Cancelling or an error leaves the directory unchanged and skips the rebuild.
      if (retVal == JFileChooser.APPROVE_OPTION) {
         File f = fb.getSelectedFile();
         frame.dataDirectory = f.getAbsolutePath();
         frame.refreshBuild();
      }
   }
}
