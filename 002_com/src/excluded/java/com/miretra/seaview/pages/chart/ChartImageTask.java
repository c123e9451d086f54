/*
 * Renders a ChartDefinition as a PNG onto an output stream; ChartPlotPresenter runs it
 * synchronously on the Swing event thread. Width and height come from the request's w and h
 * parameters and fall back to the chart's own size.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.Request2;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

class ChartImageTask implements Runnable {
  final ChartPlotPresenter owner;
  
  
  private final ChartDefinition chart;
  private final OutputStream out;
  private final Request2 request;

  ChartImageTask(ChartPlotPresenter owner, ChartDefinition chart, OutputStream out, Request2 request) {
    this.owner = owner;
    this.chart = chart;
    this.out = out;
    this.request = request;
  } // c'tor

  public void run() {
    try {
      JFreeChart jfc = chart.createChart();
      // A white background replaces the chart's default before encoding.
      jfc.setBackgroundPaint(Color.WHITE);
      ChartUtilities.writeChartAsPNG(out, jfc, 
          request.getInt("w", chart.getWidth()), request.getInt("h", chart.getHeight()));
    } catch (IOException e) {
      // I/O errors whose message holds the abort text are dropped silently; all others, including
      // those with no message, are logged as info.
      if (e.getMessage() == null || !e.getMessage().contains("aborted by the software in your host machine"))
        HeadwayLogger.info("[Info] " + e.getMessage());
      
    } catch (Exception e) {
      // Any other failure is logged with its stack trace and not rethrown, so the caller sees no
      // error and the stream may hold no image.
      HeadwayLogger.logStackTrace(e);
    }
  }
  
  
  
}
