/*
 * Shows the welcome page. The first run loads the content into the welcome engine and attaches a
 * LinkClickBinder to its load state; later runs ignore the content and only make the welcome view
 * the scene root again.
 */
package com.miretra.seaview.browser.windowlets.analysis;

class LoadContentTask implements Runnable {

  final FxWebPanel panel;
  private final String content;

  LoadContentTask(FxWebPanel fxWebPanel, String content) {
    this.panel = fxWebPanel;
    this.content = content;
  }

  @Override
  public void run() {
    // Locks on the same scene that ReloadContentTask uses, so the two tasks do not swap the root
    // at the same time.
    synchronized (panel.scene) {
      if (!panel.loaded) {
        panel.welcomeEngine.loadContent(content);
        panel.welcomeEngine.getLoadWorker().stateProperty()
            .addListener(new LinkClickBinder(panel.welcomeEngine));
        panel.loaded = true;
      }
      else {
        panel.scene.setRoot(panel.welcomeView);
      }
    }
  }

}
