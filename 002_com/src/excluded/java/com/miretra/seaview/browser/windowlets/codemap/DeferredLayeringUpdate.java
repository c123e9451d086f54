/*
 * A Runnable that holds a viewer windowlet and a layering node, and when run passes that node to
 * the windowlet's handleLayeringChanged, so the handling can be queued and done later.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.layering.LayeringNode;

class DeferredLayeringUpdate implements Runnable {
    final CodemapDiagramViewerWindowlet windowlet;
    private final LayeringNode layering;

    DeferredLayeringUpdate(CodemapDiagramViewerWindowlet windowlet, LayeringNode g) {
        this.windowlet = windowlet;
        layering = g;
    }

    public void run() {
        windowlet.handleLayeringChanged(layering);
    }
}
