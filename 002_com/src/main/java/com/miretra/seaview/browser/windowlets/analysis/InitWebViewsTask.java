/*
 * Builds the panel's two web views, with the welcome view as the initial scene root and the report
 * view kept aside until a report loads. Each engine takes its user stylesheet from an application
 * resource; a failure is logged as a warning and the views stay in place.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;

import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;

class InitWebViewsTask implements Runnable {

  final FxWebPanel panel;
  private final BrowserController controller;

  InitWebViewsTask(FxWebPanel fxWebPanel, BrowserController controller) {
    this.panel = fxWebPanel;
    this.controller = controller;
  }

  @Override
  public void run() {
    // WELCOME-PAGE
    panel.welcomeView = new WebView();
    panel.welcomeEngine = panel.welcomeView.getEngine();
    panel.scene = new Scene(panel.welcomeView, Color.WHITE);
    panel.setScene(panel.scene);

    // REPORT-PAGE
    panel.reportView = new WebView();
    panel.reportEngine = panel.reportView.getEngine();

    // The welcome stylesheet is set first, so a failure on the report stylesheet leaves the
    // welcome one applied.
    try {
      panel.welcomeEngine.setUserStyleSheetLocation(
          controller.getApplication().getResourceURL("conf/welcome-jfx.css").toURI().toString());
      panel.reportEngine.setUserStyleSheetLocation(
          controller.getApplication().getResourceURL("conf/report.css").toURI().toString());
    }
    catch (Exception e) {
      HeadwayLogger.warning("Stylesheet could not be applied to welcome page.");
    }
  }

}
