/*
 * Export entry that writes the windowlet's stored report as standalone HTML to a given stream,
 * using the windowlet's shared report transformer.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;

import javax.xml.transform.stream.StreamResult;

import org.jdom2.transform.JDOMSource;

class HtmlReportExporter extends TextExport {
  final SummaryWindowlet summaryWindowlet;

  HtmlReportExporter(SummaryWindowlet w) {
    this.summaryWindowlet = w;
  }

  @Override
  public String getName() {
    return "Report as HTML";
  }

  @Override
  public String getExtension() {
    return "html";
  }

  @Override
  public void writeTo(OutputStream _out) {

    try {

      // These values stay on the shared transformer afterwards; each render sets INLINE back to
      // true, but sets IMAGES only when an image base is known.
      this.summaryWindowlet.reportTransformer.getTransformer().setParameter("INLINE", "false");
      this.summaryWindowlet.reportTransformer.getTransformer().setParameter("IMAGES", "none");

      this.summaryWindowlet.reportTransformer.getTransformer().transform(new JDOMSource(this.summaryWindowlet.report), new StreamResult(_out));

    } catch (Exception e) {
      // Any failure, including a checked transformer error, reaches the caller unchecked.
      throw sneakyThrow(e);
    }

  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
