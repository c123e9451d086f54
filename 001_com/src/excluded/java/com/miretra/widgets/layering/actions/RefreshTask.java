package com.miretra.widgets.layering.actions;

class RefreshTask implements Runnable {

    RefreshTask(LayeringEditorPanel panel) {
      this.panel = panel;
    }

    final LayeringEditorPanel panel;

    @Override
    public void run() {
      // Waits for running animations so the toolbar matches the settled view. With no diagram, the
      // toolbar is cleared.
      panel.view.waitForAnimations();
      if (panel.view.getDiagram() != null)
        panel.toolbar.update(panel.view);
      else
        panel.toolbar.clear();
      panel.toolbar.refresh();

      if (panel.notice != null)
        panel.notice.update();
    }
  }
