/*
 * Runnable that builds the chart from a ChartDefinition on a white background and writes it as PNG
 * to the given stream, sized by the request's w and h parameters or the definition's own size.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageRequest;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

class ChartImageWriter implements Runnable {

  final ChartDefinition chartData; 
  final OutputStream out;
  final PageRequest request;
  final ChartImagePage page;

  ChartImageWriter(ChartImagePage page, ChartDefinition chartData, OutputStream out, PageRequest request) {
    super();
    this.page = page;
    this.chartData = chartData;
    this.out = out;
    this.request = request;
  }

  @Override
  public void run() {
    try {

      JFreeChart chart = chartData.createChart();
      chart.setBackgroundPaint(Color.WHITE);

      // Example: a request with w=640 and no h, on a definition with default size, gives a 640 by
      // 300 image.
      ChartUtilities.writeChartAsPNG(out, chart, request.getInt("w", chartData.getWidth()), request.getInt("h", chartData.getHeight()));

    } catch (IOException ioe) {
      // don't care if the client aborts the connection
      String message = ioe.getMessage();
      // Only the client-abort message is silenced; a null message is still logged.
      if (message == null || !message.contains("aborted by the software in your host machine")) {
        HeadwayLogger.info("[Info] ChartPresenter " + message);
      }
    } catch (Exception t) {
      // Other failures are logged and swallowed, so the thread that started this runnable sees no
      // exception.
      HeadwayLogger.logStackTrace(t);
    }

  }
}
