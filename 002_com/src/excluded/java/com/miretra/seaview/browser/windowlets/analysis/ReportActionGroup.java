/*
 * Image-export action for the summary windowlet that also offers the report as HTML and as XML, by
 * adding both exporters to the inherited imageSaver once the superclass is built.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.common.ExportImageAction;

class ReportActionGroup extends ExportImageAction {
  
  public ReportActionGroup(SummaryWindowlet windowlet, BrowserController controller) {
    super(controller);
    this.windowlet=windowlet;
    
    imageSaver.addExporter(new HtmlReportExporter(windowlet));
    imageSaver.addExporter(new XmlReportExporter(windowlet));
  }
  
  final SummaryWindowlet windowlet;

}
