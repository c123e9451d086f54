/*
 * Draws a chart as a PNG image. The supplied XSL transformer is run into a JDOM tree, and the
 * tree's root element becomes a ChartSpec. The resulting JFreeChart is then rendered on the Swing
 * event thread, and the calling thread waits until the image is written to the output stream.
 */
package com.miretra.seaview.pages.export;

import java.awt.Color;
import java.io.OutputStream;

import javax.swing.SwingUtilities;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;

import org.jdom.transform.JDOMResult;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

import com.miretra.seaview.pages.PageRequest;

/**
 * Exports XSL presenter contents as a PNG chart image
 */
public class ChartExporter extends XslPresenter {

	public ChartExporter() {
		super("image/png", new String[]{"chart"});
	}

	@Override
	protected String getXslExtension() {
		return "plot";
	}

	@Override
	protected void transform(final PageRequest request,
                             Transformer transformer, Source source,
                             final OutputStream output) throws Exception {
		JDOMResult result = new JDOMResult();

		transformer.transform(source, result);
		
		final ChartSpec spec = new ChartSpec(result.getDocument()
				.getRootElement());
		
		// render the chart on the UI thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				
			
			JFreeChart chart = null;
			try {
				chart = spec.toChart();
				chart.setBackgroundPaint(Color.WHITE);
				// The request parameters "w" and "h" override the size stored in the spec. For
				// example, w=800 with a spec height of 300 gives an 800x300 image.
				ChartUtilities.writeChartAsPNG(output, chart, request.getIntParam("w", spec.getWidth()), request.getIntParam("h", spec.getHeight()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});

	}

}
