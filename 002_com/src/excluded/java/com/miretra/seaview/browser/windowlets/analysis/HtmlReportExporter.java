/*
 * Exports the summary report as HTML by running the report's transformer over the windowlet's JDOM
 * document and writing straight into the given stream. The INLINE and IMAGES parameters are set on
 * the shared transformer first and stay set for later transforms.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;

import javax.xml.transform.stream.StreamResult;

import org.jdom.transform.JDOMSource;

class HtmlReportExporter extends TextExport {

  HtmlReportExporter(SummaryWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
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
  public void writeTo(OutputStream out) {
    try {
      windowlet.report.getTransformer().setParameter("INLINE", "false");
      windowlet.report.getTransformer().setParameter("IMAGES", "none");
      windowlet.report.getTransformer().transform(new JDOMSource(windowlet.document),
                                      new StreamResult(out));
    }
    catch (Throwable t) {
      // Rethrows anything, checked or not, unchanged and unwrapped, even though writeTo declares
      // no checked exceptions.
      throw sneakyThrow(t);
    }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }

  final SummaryWindowlet windowlet;

}
