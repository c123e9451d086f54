package com.miretra.seaview.pages.presenters;

import com.miretra.seaview.pages.PageRequest;

import java.io.OutputStream;

import javax.swing.SwingUtilities;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;

import org.jdom2.transform.JDOMResult;

/**
 * Serves the "chart" extension as a PNG, built from the output of the "plot" stylesheet.
 */
public class ChartImagePage extends XslPresenter {

  public ChartImagePage() {
    super("image/png", new String[] { "chart" });
  }

  @Override
  protected String getStylesheetExtension() {
    return "plot";
  }

  @Override
  protected void applyTransform(PageRequest request, Transformer transformer, Source in, OutputStream out) {
    try {

      // transform to a document so we can parse it with a helper class
      JDOMResult result = new JDOMResult();
      // The result is captured as a JDOM document instead of being streamed to out.
      transformer.transform(in, result);

      ChartDefinition chartData = new ChartDefinition(result.getDocument().getRootElement());
      // Chart building and PNG writing run on the Swing event thread. invokeAndWait blocks until
      // they finish, so out stays open meanwhile. This must not be called from the event thread
      // itself.
      SwingUtilities.invokeAndWait(new ChartImageWriter(this, chartData, out, request));

    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // passes the original exception on without wrapping or declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
