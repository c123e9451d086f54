/*
 * Opens a directory chooser on a mouse click, starting at the window's current directory; only
 * when the user approves and the choice is a directory does it store the absolute path in the
 * window and reload every view through refresh.
 */
package com.miretra.assemblies.plugin.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;

class BrowseListener extends MouseAdapter {
  final BuildDataWindow frame;

  BrowseListener(BuildDataWindow frame) {
    this.frame = frame;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    JFileChooser chooser = new JFileChooser(frame.directory);
    chooser.setDialogTitle("Select data directory");
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
      if (chooser.getSelectedFile().isDirectory()) {
        frame.directory = chooser.getSelectedFile().getAbsolutePath();
        frame.refresh();
      }
    }
  }
}
