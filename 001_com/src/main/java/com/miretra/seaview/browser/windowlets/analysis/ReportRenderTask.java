/*
 * Renders a report document to HTML with the windowlet's shared XSLT transformer and loads it into
 * whichever embedded browser the windowlet holds. The context constructor stores the new document
 * on the windowlet, and the other constructor re-renders what is stored. Whatever happens, the
 * report view is then shown and loading cleared.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;
import com.miretra.util.xml.XmlContext;

import java.io.ByteArrayOutputStream;

import javax.xml.transform.stream.StreamResult;

import org.jdom2.Document;
import org.jdom2.transform.JDOMSource;

class ReportRenderTask extends CancellableThread {
  /**
   * Captured at construction, so a report stored on the windowlet later does not change what this
   * task renders.
   */
  final Document report;

  final SummaryWindowlet summaryWindowlet;

  ReportRenderTask(SummaryWindowlet w, XmlContext c) {
    // the new report is kept on the windowlet for later export
    this.summaryWindowlet = w;
    this.report = c.toDocument();
    summaryWindowlet.report = this.report;
  }

  ReportRenderTask(SummaryWindowlet w) {
    // re-renders the report last kept on the windowlet
    this.summaryWindowlet = w;
    this.report = summaryWindowlet.report;
  }

  @Override
  public void execute() {

    if (this.report != null) {
      try {

        ByteArrayOutputStream _bout = null;

        _bout = new ByteArrayOutputStream();

        // Parameter setting and the transform run under one lock on the shared transformer, so two
        // renders cannot mix their parameters.
        synchronized (this.summaryWindowlet.reportTransformer) {
        this.summaryWindowlet.reportTransformer.getTransformer().setParameter("APP_NAME", Branding.getBrand().getAppName());
        this.summaryWindowlet.reportTransformer.getTransformer().setParameter("APP_URL", Branding.getBrand().getAppURL());
        this.summaryWindowlet.reportTransformer.getTransformer().setParameter("PRIMARY_COLOR", Branding.getBrand().getPrimaryColorAsHexString());

        this.summaryWindowlet.reportTransformer.getTransformer().setParameter("INLINE", "true");
        this.summaryWindowlet.reportTransformer.getTransformer().setParameter("TIPS", String.valueOf(this.summaryWindowlet.showTipsButton.getToggleHandler().isSelected2()));

        this.summaryWindowlet.getImageBase();

        // IMAGES is set only for a non-empty base; otherwise the value already on the shared
        // transformer, such as none from an export, remains.
        if (this.summaryWindowlet.imageBaseUrl != null && this.summaryWindowlet.imageBaseUrl.length() > 0)
          this.summaryWindowlet.reportTransformer.getTransformer().setParameter("IMAGES", this.summaryWindowlet.imageBaseUrl);

        this.summaryWindowlet.reportTransformer.getTransformer().transform(new JDOMSource(report), new StreamResult(_bout));
        }


        this.summaryWindowlet.initialise();
        String html = _bout.toString();

        // strip the first META tag from the generated html
        String meta = "<META";
        String metaOut = null;

        // The tag text runs from the first "<META" through the next '>', and replace removes every
        // identical copy; for example "<head><META x><p>" becomes "<head><p>".
        int metaStart = html.indexOf(meta);
        metaOut = html.substring(metaStart, html.indexOf('>', metaStart) + 1);

        html = html.replace(metaOut, "");

        // Without an embedded browser (Chromium or JavaFX) the HTML is built but not shown.
        if (this.summaryWindowlet.fxBrowser != null)
          this.summaryWindowlet.fxBrowser.loadHtml("conf/report.css", html.trim());
        else if (this.summaryWindowlet.webPanel != null)
          this.summaryWindowlet.webPanel.loadReport(html.trim());

        // Controls are enabled only after a successful load; on failure they stay as they were.
        this.summaryWindowlet.setControlsEnabled(true);

      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
      } finally {
        this.summaryWindowlet.contentPanel.showReport();
        this.summaryWindowlet.contentPanel.setLoading(false);
      }
    }

  }
}
