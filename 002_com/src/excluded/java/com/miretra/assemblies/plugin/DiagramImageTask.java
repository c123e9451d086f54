/*
 * Runnable that renders the wrapped diagram's image, so that rendering can be queued onto the AWT
 * event thread.
 */
package com.miretra.assemblies.plugin;

class DiagramImageTask implements Runnable {
    final LayeringDiagram diagram;

    DiagramImageTask(LayeringDiagram diagram) {
        this.diagram = diagram;
    }

    @Override
    public void run() {
        diagram.renderImage();
    }
}
