/*
 * Mouse listener for the Browse button that lets the user pick a new data directory and reloads
 * the frame from it.
 */
package com.miretra.assemblies.plugin.viewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;

class BrowseListener extends MouseAdapter
{
    final BuildDataFrame frame;

    BrowseListener(BuildDataFrame frame)
    {
        this.frame = frame;
    }

    public void mouseClicked(MouseEvent e)
    {
        // Opens at the current data directory; a null dataDir makes the chooser start in the
        // user's default directory.
        JFileChooser fc = new JFileChooser(frame.dataDir);
        fc.setDialogTitle("Select data directory");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The frame changes only when the dialog is approved and the chosen file is a directory;
        // cancel leaves it untouched.
        if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
        if (fc.getSelectedFile().isDirectory())
        {
            frame.dataDir = fc.getSelectedFile().getAbsolutePath();
            frame.refresh();
        }

    }
}
