/*
 * Runnable that shows a modal warning dialog, parented on the codemap view. The dialog tells the
 * user that the model cannot be restructured because one folder holds duplicate items.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import javax.swing.JOptionPane;

class CodemapIdleTask implements Runnable {

    final CodemapDiagramViewerWindowlet windowlet;

    CodemapIdleTask(CodemapDiagramViewerWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    @Override
    public void run() {
        JOptionPane
                .showMessageDialog(
                        windowlet.codemapView,
                        "This model cannot be restructured as it contains duplicate items within the same folder.\nPlease review your project settings (and remove obfuscated entries, for example).",
                        "Warning", JOptionPane.WARNING_MESSAGE);
    }

}
