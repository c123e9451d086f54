/*
 * Export entry that writes the windowlet's stored report as pretty-printed XML to the given
 * stream.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.util.xml.XmlUtils;
import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;

import lombok.SneakyThrows;

class XmlReportExporter extends TextExport {
  final SummaryWindowlet summaryWindowlet;

  XmlReportExporter(SummaryWindowlet w) {
    this.summaryWindowlet = w;
  }

  @Override
  public String getName() {
    return "Report as XML";
  }

  @Override
  public String getExtension() {
    return "xml";
  }

  @Override
  @SneakyThrows
  public void writeTo(OutputStream _out) {
    // Lombok's SneakyThrows lets I/O errors from the outputter leave this method unchecked.
    XmlUtils.prettyOutputter.output(this.summaryWindowlet.report, _out);
  }
}
