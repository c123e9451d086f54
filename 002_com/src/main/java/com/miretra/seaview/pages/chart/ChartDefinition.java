/*
 * Reads a chart description (name, size, axis labels, value type and series children) from a JDOM
 * element and turns it into a JFreeChart time-series chart. Each series element becomes a
 * ChartSeries. createChart converts them to TimeSeries, skips any series without dated points, and
 * colours each plotted series from its own colour or from the shared palette.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.util.properties.ElementPropertyMap;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class ChartDefinition {

  // default series colours, used when a series has no colour of its own
  public static Paint[] palette = new Paint[] {
      ChartColor.DARK_CYAN, ChartColor.DARK_MAGENTA, Color.orange,
      ChartColor.DARK_YELLOW, ChartColor.DARK_GREEN,
      Color.gray, Color.pink, Color.green, Color.cyan, Color.magenta, Color.darkGray,
      ChartColor.DARK_RED, ChartColor.DARK_BLUE,
      // very dark
      ChartColor.VERY_DARK_GREEN, ChartColor.VERY_DARK_YELLOW,
      ChartColor.VERY_DARK_MAGENTA, ChartColor.VERY_DARK_CYAN,
      // very light
      ChartColor.VERY_LIGHT_RED, ChartColor.VERY_LIGHT_BLUE,
      ChartColor.VERY_LIGHT_GREEN, ChartColor.VERY_LIGHT_YELLOW,
      ChartColor.VERY_LIGHT_MAGENTA, ChartColor.VERY_LIGHT_CYAN,
      // light
      Color.lightGray, ChartColor.LIGHT_RED, ChartColor.LIGHT_BLUE,
      ChartColor.LIGHT_GREEN, ChartColor.LIGHT_YELLOW,
      ChartColor.LIGHT_MAGENTA, ChartColor.LIGHT_CYAN,
      };

  private String name;
  private int width;
  private int height;
  private String labelX;
  private String labelY;
  /**
   * Read by ChartSeries; the value integer makes it truncate every value to a whole number.
   */
  String valueType;
  private final ChartSeries[] series;

  public ChartDefinition(Element e) {
    ElementPropertyMap props = new ElementPropertyMap(e);
    name = props.getString("name");
    // Width and height default to 300 when absent, and the chart image task can override them from
    // the request.
    width = props.getInt("width", 300);
    height = props.getInt("height", 300);
    labelX = props.getString("label-x");
    labelY = props.getString("label-y");
    valueType = props.getString("values");
    
    List seriesList = e.getChildren("series");
    // Series keep document order and receive their position as index.
    series = new ChartSeries[seriesList.size()];
    for (int i = 0; i < seriesList.size(); i++) {
      Element seriesElt = (Element)seriesList.get(i);
      series[i] = new ChartSeries(this, seriesElt, i);
    }
  }
  
  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Constructs a new chart for displaying this content.
   *
   * @return A new chart.
   */
  public JFreeChart createChart() {
    
    TimeSeriesCollection data = new TimeSeriesCollection();
    
    // Collects custom colours in series order. The list becomes null as soon as one plotted series
    // has no colour, and from then on every series uses the palette.
    List seriesPalette = new ArrayList();
    for (int i = 0; i < series.length; i++) {
      TimeSeries ts = series[i].toTimeSeries();
      if (ts != null) {
        data.addSeries(ts);
        if (series[i].color == null)
          seriesPalette = null;
        else {
          if (seriesPalette != null) {
            seriesPalette.add(series[i].color);
          }
        }
      }
    }
    
    // TODO add real titles
    JFreeChart chart = ChartFactory.createTimeSeriesChart(
        null, // title
        labelX, // label x
        labelY, // label y
        data,
        true, // legend?
        true, // tooltips? 
        true // URLs?
    );

    XYPlot plot = (XYPlot) chart.getPlot();
    // Each series index gets a shapes-and-lines renderer and a paint chosen by seriesPaint.
    for (int i = 0; i < plot.getSeriesCount(); i++) {
      plot.setRenderer(i, new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES));
      plot.getRenderer().setSeriesPaint(i, seriesPaint(seriesPalette, i));
    }

    return chart;

  } // createChart

  /**
   * Returns the custom colour at i when the list is non-null and long enough. A null list throws
   * inside the try and is swallowed, so the palette is used, cycling by i modulo 29 over its 30
   * entries: for example, i=30 gives entry 1 and i=29 gives entry 0.
   */
  private Paint seriesPaint(List seriesPalette, int i) {
    Color defaultColor = null;
    try {
      if (i < seriesPalette.size())
        defaultColor = (Color)seriesPalette.get(i);
    } catch (Exception e) {
      // ignore
    }
    
    return defaultColor != null ? defaultColor : palette[i % (palette.length - 1)];
  } // seriesPaint

  
}
