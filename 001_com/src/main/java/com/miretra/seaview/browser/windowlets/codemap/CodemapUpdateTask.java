package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.EditContext;

/**
 * Runnable that defers updating one layer of the given windowlet until it is run.
 */
class CodemapUpdateTask implements Runnable {

    final EditContext layer;
    final CodemapDiagramViewerWindowlet windowlet;

    CodemapUpdateTask(CodemapDiagramViewerWindowlet windowlet, EditContext layer) {
        this.windowlet = windowlet;
        this.layer = layer;
    }

    @Override
    public void run() {
        windowlet.handleModelChange(layer);
    }

}
