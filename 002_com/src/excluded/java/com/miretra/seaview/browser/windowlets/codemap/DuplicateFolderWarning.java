/*
 * A Runnable that shows a modal warning dialog, placed over the windowlet's diagram, saying the
 * model cannot be restructured because a folder holds duplicate items.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.JOptionPane;

class DuplicateFolderWarning implements Runnable {
    final CodemapDiagramViewerWindowlet windowlet;
    
    DuplicateFolderWarning(CodemapDiagramViewerWindowlet windowlet) {
        this.windowlet = windowlet;
    }
    
    public void run() {
        JOptionPane.showMessageDialog(windowlet.diagram,
                "This model cannot be restructured as it contains duplicate items within the same folder.\n" +
                "Please review your project settings (and remove obfuscated entries, for example).",
                "Warning", JOptionPane.WARNING_MESSAGE);
    }
}
