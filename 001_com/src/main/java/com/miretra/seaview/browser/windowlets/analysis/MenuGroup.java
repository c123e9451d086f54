/*
 * Button action labelled "Open in browser" that writes the stored report to a temporary HTML file
 * through the windowlet's metricsToggle and opens that file's URI as a link from the application
 * frame.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.logging.HeadwayLogger;
import com.miretra.brands.Branding;
import com.miretra.util.HelpDialogs;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

import java.io.File;

import javax.swing.Action;

class MenuGroup extends ButtonAction {
  final SummaryWindowlet summaryWindowlet;

  MenuGroup(SummaryWindowlet w) {
    super(new CommandAction("Open in browser"));
    this.summaryWindowlet = w;
  }

  @Override
  public void performAction(Action _a) {

    // With no report yet, the action does nothing.
    if (this.summaryWindowlet.report != null) {
      try {
        // The brand's short name is the temp file prefix; any error while writing or opening is
        // logged, not thrown.
        File _nf = File.createTempFile(Branding.getBrand().getAbbrevName(), ".html");
        this.summaryWindowlet.metricsToggle.writeReport(this.summaryWindowlet.report, _nf);
        HelpDialogs.openLink(this.summaryWindowlet.browser.getApplication().getFrame(), _nf.toURI().toString());
      } catch (Exception e) {
        HeadwayLogger.severe("Error writing temporary HTML file", e);
      }
    }

  }
}
