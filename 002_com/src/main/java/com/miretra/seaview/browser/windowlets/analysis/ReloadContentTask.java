/*
 * Shows a report by making the report view the scene root and replacing any earlier
 * LinkClickBinder on the report engine's load state, so that one binder stays attached. The
 * content is loaded only after the new listener is in place.
 */
package com.miretra.seaview.browser.windowlets.analysis;

class ReloadContentTask implements Runnable {

  final FxWebPanel panel;
  private final String content;

  ReloadContentTask(FxWebPanel fxWebPanel, String content) {
    this.panel = fxWebPanel;
    this.content = content;
  }

  @Override
  public void run() {
    synchronized (panel.scene) {
      panel.scene.setRoot(panel.reportView);

      if (panel.loadListener != null) {
        panel.reportEngine.getLoadWorker().stateProperty()
            .removeListener(panel.loadListener);
      }
      panel.loadListener = new LinkClickBinder(panel.reportEngine);

      panel.reportEngine.getLoadWorker().stateProperty()
          .addListener(panel.loadListener);

      panel.reportEngine.loadContent(content);

    }
  }

}
