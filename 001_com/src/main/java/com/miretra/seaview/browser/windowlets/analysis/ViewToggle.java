/*
 * View toggle control whose image chooser also offers the summary report as HTML and as XML, both
 * read from the windowlet's stored report.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ViewToggleControl;

class ViewToggle extends ViewToggleControl {
  final SummaryWindowlet summaryWindowlet;

  public ViewToggle(SummaryWindowlet w, BrowserController c) {
    super(c);
    this.summaryWindowlet = w;

    this.imageChooser.addExporter(new HtmlReportExporter(w));
    this.imageChooser.addExporter(new XmlReportExporter(w));

  }

}
