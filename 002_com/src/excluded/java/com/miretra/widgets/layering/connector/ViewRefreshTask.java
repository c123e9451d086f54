/*
 * Runs later on the event thread: it waits for the editor's canvas to go idle, reattaches the
 * toolbar when a diagram model is present or clears its thumbnail when none is, then updates
 * toolbar and warning-label visibility.
 */
package com.miretra.widgets.layering.connector;

class ViewRefreshTask implements Runnable {
    final DiagramEditor panel;

    ViewRefreshTask(DiagramEditor panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
      
        this.panel.view.waitForIdle();
      
        if (this.panel.view.getDiagramModel() != null) {
            this.panel.toolbar.attachCanvas(this.panel.view);
        } else {
            this.panel.toolbar.clearThumbnail();
        }
        DiagramEditor diagramPanel = this.panel;
        diagramPanel.toolbar.updateVisibility();
      
        if (this.panel.warningLabel != null) {
            this.panel.warningLabel.updateVisibility();
        }
    }
}
