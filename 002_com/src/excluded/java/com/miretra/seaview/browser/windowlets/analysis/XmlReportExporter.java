/*
 * Exports the summary report as XML by writing the windowlet's JDOM document, untransformed, to
 * the given stream through the shared XmlUtil.OUTPUTTER.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.util.xml.XmlUtil;
import com.miretra.widgets.export.TextExport;

import java.io.OutputStream;

class XmlReportExporter extends TextExport {

  XmlReportExporter(SummaryWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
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
  public void writeTo(OutputStream out) {
    XmlUtil.OUTPUTTER.output(windowlet.document,out);
  }

  final SummaryWindowlet windowlet;

}
