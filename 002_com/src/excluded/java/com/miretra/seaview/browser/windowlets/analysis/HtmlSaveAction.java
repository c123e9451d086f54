/*
 * Saves the summary report as an HTML file: it sets INLINE to false and IMAGES to none on the
 * report's shared transformer, then transforms the windowlet's document into a FileOutputStream
 * for the chosen file.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.transform.stream.StreamResult;

import org.jdom.Document;
import org.jdom.transform.JDOMSource;

class HtmlSaveAction extends SaveAction {

  HtmlSaveAction(SummaryWindowlet windowlet) {
    super(windowlet, "html");
    this.windowlet = windowlet;
  }

  @Override
  void writeDocument(Document doc, File f) {
    try {
      windowlet.report.getTransformer().setParameter("INLINE", "false");
      windowlet.report.getTransformer().setParameter("IMAGES", "none");
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(f);
        windowlet.report.getTransformer().transform(new JDOMSource(windowlet.document),
            new StreamResult(out));
      }
      finally {
        try {
          // Closing in finally releases the file even if the transform fails; failures while
          // closing are ignored.
          out.close();
        }
        catch (Exception e) {
        }
      }
    }
    catch (Throwable t) {
      // Lets the original exception reach SaveAction.handle, which reports it.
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
