package com.miretra.seaview.pages.chart;

import com.miretra.seaview.pages.Request2;

import java.io.OutputStream;

import javax.swing.SwingUtilities;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;

import org.jdom.transform.JDOMResult;

/**
 * Creates the plot data for a web chart.
 *
 */
public class ChartPlotPresenter extends XslFormat {
  
  public ChartPlotPresenter() {
    // Serves the "chart" extension and produces PNG bytes.
    super("image/png", new String[] { "chart" });
  }

  /**
   * @see com.miretra.seaview.pages.chart.XslFormat#getStylesheetKey()
   */
  protected String getStylesheetKey() {
    // Selects the stylesheet registered under "plot", which turns report XML into a plot document.
    return "plot";
  }

  /**
   * @see com.miretra.seaview.pages.chart.XslFormat#transform(com.miretra.seaview.pages.Request2, javax.xml.transform.Transformer,
   *      javax.xml.transform.Source, java.io.OutputStream)
   */
  protected void transform(final Request2 request, Transformer transformer, Source xml, final OutputStream out) {
    
    try {

      // do the xslt to get the xml plot document
      JDOMResult result = new JDOMResult();
      // The XSLT result is kept in memory as a JDOM document, so ChartDefinition can read it.
      transformer.transform(xml, result);
      
      // make the chart elements
      final ChartDefinition chart = new ChartDefinition(result.getDocument().getRootElement());
      
      // create a swing image writer
      Runnable r = new ChartImageTask(this, chart, out, request);
      // Blocks until the Swing thread has written the image to out. It throws an Error if called
      // from the event dispatch thread itself.
      SwingUtilities.invokeAndWait(r);
    
    } catch (Throwable t) {
      // A failure inside the task arrives wrapped in InvocationTargetException and is rethrown as
      // is.
      throw sneakyThrow(t);
    }
  }

  // rethrows the original exception unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
