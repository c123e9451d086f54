/*
 * Shows the current summary report in the system browser: it writes the document as HTML to a new
 * temp file and opens that file's file URL. Nothing happens while the windowlet has no document.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.util.BrowserLauncher;
import com.miretra.widgets.action.BoundActionHandler;
import com.miretra.widgets.action.HandledAction;

import java.io.File;

import javax.swing.Action;

class OpenInBrowserAction extends BoundActionHandler {

  OpenInBrowserAction(SummaryWindowlet windowlet) {
    super(new HandledAction("Open in browser"));
    this.windowlet = windowlet;
  }

  @Override
  public void handle(Action action) {
    if (windowlet.document != null) {
      try {
        File temp = File.createTempFile(Branding.getBrand().getAbbrevName(), ".html");
        windowlet.settings.writeHtml(windowlet.document, temp);
        BrowserLauncher.openUrl(windowlet.controller.getApplication().getFrame(),
            new StringBuilder().append("file://").append(temp.getAbsolutePath()).toString());
      }
      catch (Exception e2) {
        // Any failure creating, writing or opening the temp file ends up here and is shown to the
        // user instead of propagating.
        windowlet.controller.getApplication().getErrorReporter().showError("Error writing temporary HTML file", e2);
      }

    }

  }

  final SummaryWindowlet windowlet;

}
