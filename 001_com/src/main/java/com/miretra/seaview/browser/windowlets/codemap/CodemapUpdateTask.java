/*
 * Runnable that, when run, passes the layering node given at construction to the diagram viewer
 * windowlet's handleModelChange.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.LayeringNode;

class CodemapUpdateTask implements Runnable {

    final LayeringNode layer;
    final CodemapDiagramViewerWindowlet windowlet;

    CodemapUpdateTask(CodemapDiagramViewerWindowlet windowlet, LayeringNode layer) {
        this.windowlet = windowlet;
        this.layer = layer;
    }

    @Override
    public void run() {
        windowlet.handleModelChange(layer);
    }

}
