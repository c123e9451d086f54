/*
 * Renders a summary report document to HTML through the windowlet's report transformer and loads
 * it into the windowlet's summary view. The first constructor converts a freshly built XmlContext
 * and stores the document on the windowlet. The second constructor reuses that stored document;
 * when none is stored, execute does nothing. execute sets branding, tips and image parameters,
 * transforms the document, strips a META tag, loads the result and then clears the panel's
 * progress and busy state.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.cancel.CancellableThread;
import com.miretra.util.xml.XmlContext;

import java.io.ByteArrayOutputStream;

import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

class ApplySummaryTask extends CancellableThread {

  final Document document;
  final SummaryWindowlet windowlet;

  ApplySummaryTask(SummaryWindowlet windowlet, XmlContext doc) {
    this.windowlet = windowlet;
    this.document = doc.toDocument();

    // keep the document on the windowlet so it can be rendered again later
    windowlet.document = this.document;
  }

  ApplySummaryTask(SummaryWindowlet windowlet) {
    this.windowlet = windowlet;
    this.document = windowlet.document;
  }

  @Override
  public void execute() {
    if (document != null) {
      try {

        // Transform the document with stylesheet and view results
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        windowlet.report.getTransformer().setParameter("APP_NAME",
            Branding.getBrand().getAppName());
        windowlet.report.getTransformer().setParameter("APP_URL",
            Branding.getBrand().getAppURL());
        windowlet.report.getTransformer().setParameter("PRIMARY_COLOR",
            Branding.getBrand().getPrimaryColorAsHexString());
        windowlet.report.getTransformer().setParameter("INLINE", "true");

        // TIPS follows the show-tips toggle at the time of rendering, so rendering the stored
        // document again picks up a changed toggle.
        windowlet.report.getTransformer().setParameter("TIPS",
            String.valueOf(windowlet.showTipsItem.getState().isSelected()));

        // getImageBase is called before imageBaseUrl is read, and IMAGES is passed only for a
        // non-empty URL.
        windowlet.getImageBase();
        if (windowlet.imageBaseUrl != null
            && windowlet.imageBaseUrl.length() > 0) {
          windowlet.report.getTransformer().setParameter("IMAGES", windowlet.imageBaseUrl);
        }

        windowlet.report.getTransformer().transform(new JDOMSource(document),
            new StreamResult(os));
        windowlet.initLayout();

        String content = os.toString();
        // The cut runs from '<META' through the next '>'; String.replace removes every occurrence
        // of that exact text.
        final int metaStart = content.indexOf("<META");
        final int metaEnd = content.indexOf('>', metaStart) + 1;
        content = content.replace(content.substring(metaStart, metaEnd), "");

        if (windowlet.summaryView != null)
          windowlet.summaryView.loadReport(content.trim());
        windowlet.setReportLoaded(true);

      }
      catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
      }
      finally {
        // Runs after success or failure, so the panel does not stay busy.
        windowlet.panel.stopProgress();
        windowlet.panel.setBusy(false);
      }
    }
  }

}
