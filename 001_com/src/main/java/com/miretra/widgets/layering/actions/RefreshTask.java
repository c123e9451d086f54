/*
 * Deferred step queued by scheduleRefresh that waits for canvas animations, then re-attaches the
 * canvas to the toolbar or clears the thumbnail when no diagram is loaded, and updates overlay
 * visibility.
 */
package com.miretra.widgets.layering.actions;

class RefreshTask implements Runnable {

    RefreshTask(LayeringEditorPanel panel) {
      this.panel = panel;
    }

    final LayeringEditorPanel panel;

    @Override
    public void run() {
      panel.view.waitForAnimations();
      if (panel.view.getDiagram() != null)
        panel.toolbar.attachCanvas(panel.view);
      else
        panel.toolbar.clearThumbnail();
      panel.toolbar.updateVisibility();

      if (panel.notice != null)
        panel.notice.updateVisibility();
    }
  }
