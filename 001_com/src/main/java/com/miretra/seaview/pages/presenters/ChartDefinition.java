/*
 * Describes a chart from an XML element: name, size (300 by 300 when missing), axis labels, a
 * value type and one ChartSeries per series child. createChart turns the series into a JFreeChart
 * time-series chart that draws shapes and lines. Each series is painted with its explicit colour,
 * or with a colour from a fixed palette when any series lacks one.
 */
package com.miretra.seaview.pages.presenters;

import java.awt.Color;
import java.awt.Paint;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jdom2.Element;
import org.jfree.chart.ChartColor;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

import com.miretra.util.properties.ElementPropertyMap;

public class ChartDefinition {

  /**
   * Also used by ChartPointLabel as the first format tried for each point's date, in US short
   * date-and-time style.
   */
  final static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.US);

  public static Paint[] seriesPaints = { ChartColor.DARK_CYAN, ChartColor.DARK_MAGENTA, Color.orange, ChartColor.DARK_YELLOW,
      ChartColor.DARK_GREEN, Color.gray, Color.pink, Color.green, Color.cyan, Color.magenta, Color.darkGray, ChartColor.DARK_RED,
      ChartColor.DARK_BLUE, ChartColor.VERY_DARK_GREEN, ChartColor.VERY_DARK_YELLOW, ChartColor.VERY_DARK_MAGENTA, ChartColor.VERY_DARK_CYAN,
      ChartColor.VERY_LIGHT_RED, ChartColor.VERY_LIGHT_BLUE, ChartColor.VERY_LIGHT_GREEN, ChartColor.VERY_LIGHT_YELLOW, ChartColor.VERY_LIGHT_MAGENTA,
      ChartColor.VERY_LIGHT_CYAN, Color.lightGray, ChartColor.LIGHT_RED, ChartColor.LIGHT_BLUE, ChartColor.LIGHT_GREEN, ChartColor.LIGHT_YELLOW,
      ChartColor.LIGHT_MAGENTA, ChartColor.LIGHT_CYAN };

  private String name;
  private int width, height;
  private String labelX, labelY;
  /**
   * Read by ChartSeries; the value integer makes it truncate values to ints.
   */
  String valueType;

  private final ChartSeries[] series;

  public ChartDefinition(Element ce) {

    ElementPropertyMap em = new ElementPropertyMap(ce);
    name = em.getString("name");
    width = em.getInt("width", 300);
    height = em.getInt("height", 300);
    labelX = em.getString("label-x");
    labelY = em.getString("label-y");

    valueType = em.getString("values");

    List children = ce.getChildren("series");
    series = new ChartSeries[children.size()];

    for (int i = 0; i < children.size(); i++) {
      Element cse = (Element) children.get(i);
      series[i] = new ChartSeries(this, cse, i);
    }

  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public JFreeChart createChart() {
    TimeSeriesCollection dataset = new TimeSeriesCollection();

    List colors = new ArrayList();
    // Series that yield no dated points are skipped, so the dataset index can differ from the
    // series index; colours are gathered in dataset order to match.
    for (int i = 0; i < series.length; i++) {
      TimeSeries s = series[i].toTimeSeries();
      if (s != null) {
        dataset.addSeries(s);
        // A single uncoloured series discards the list, and later colours are not added, so every
        // series then takes palette colours.
        if (series[i].color == null) {
          // no color, throw out colors
          colors = null;
        } else if (colors != null) {
          colors.add(series[i].color);
        }
      }
    }

    JFreeChart chart = ChartFactory.createTimeSeriesChart(null, labelX, labelY, dataset, true, true, true);
    XYPlot plot = (XYPlot) chart.getPlot();
    for (int i = 0; i < plot.getSeriesCount(); i++) {
      plot.setRenderer(i, new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES));
      plot.getRenderer().setSeriesPaint(i, seriesPaint(colors, i));
    }

    return chart;
  }

  /**
   * With a null colour list, size() throws and is caught, so the palette is used. Example: the
   * palette has 30 entries and the modulus is 29, so series 29 wraps back to entry 0.
   */
  private Paint seriesPaint(List colors, int i) {
    Color c = null;
    try {
      if (i < colors.size()) {
        c = (Color) colors.get(i);
      }
    } catch (Exception e) {
      // no colours given, fall back to the palette
    }
    if (c != null) {
      return c;
    }
    // the last palette entry is never used
    return seriesPaints[i % (seriesPaints.length - 1)];
  }

}
