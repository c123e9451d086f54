/*
 * A Swing panel that hosts JavaFX web views for the welcome page and the summary report. The
 * constructor queues InitWebViewsTask to build both views. loadWelcomePage queues LoadContentTask
 * and loadReport queues ReloadContentTask, and these tasks switch the scene between the two views.
 * The shown code writes the shared fields only from tasks queued with Platform.runLater.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

@SuppressWarnings({ "serial", "unused" })
public class FxWebPanel extends JFXPanel {

  WebEngine welcomeEngine = null;
  WebView welcomeView = null;

  WebEngine reportEngine = null;
  WebView reportView = null;

  // Set after the first welcome load; later welcome loads only switch back to the welcome view.
  boolean loaded = false;

  Scene scene = null;

  LinkClickBinder loadListener;

  public FxWebPanel(BrowserController controller) {
    // The panel is hidden while another perspective shows; JavaFX must not end its thread then.
    Platform.setImplicitExit(false);
    Platform.runLater(new InitWebViewsTask(this, controller));
  }

  // welcome-page

  public void loadWelcomePage(String welcomePage) {
    try {
      Platform.runLater(new LoadContentTask(this, welcomePage));
    }
    catch (Exception e) {
      HeadwayLogger.logStackTrace(e);
    }
  }

  // report

  public void loadReport(String content) {
    Platform.runLater(new ReloadContentTask(this, content));
  }

}
