/*
 * Save action for the HTML format that writes the windowlet's stored report to the chosen file
 * through the shared report transformer, set for standalone output with INLINE false and IMAGES
 * none.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.transform.stream.StreamResult;

import org.jdom2.Document;
import org.jdom2.transform.JDOMSource;

class SummaryOptionsGroup extends SaveReportAction {
  final SummaryWindowlet summaryWindowlet;

  SummaryOptionsGroup(SummaryWindowlet w) {
    super(w, "html");
    this.summaryWindowlet = w;
  }

  @Override
  void writeReport(Document _doc, File _selected) {
    try {

      this.summaryWindowlet.reportTransformer.getTransformer().setParameter("INLINE", "false");
      this.summaryWindowlet.reportTransformer.getTransformer().setParameter("IMAGES", "none");

      FileOutputStream out = null;
      try {
        out = new FileOutputStream(_selected);
        // The windowlet's report is transformed rather than _doc, though SaveReportAction passes
        // that same stored report.
        this.summaryWindowlet.reportTransformer.getTransformer().transform(new JDOMSource(this.summaryWindowlet.report), new StreamResult(out));
      } finally {
        try {
          // Errors on close are ignored, while a transform error still propagates.
          out.close();
        } catch (Exception e) {
          //ignore
        }
      }
    } catch (Exception e) {
      // The exception reaches SaveReportAction.performAction, which logs it.
      throw sneakyThrow(e);
    }

  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
