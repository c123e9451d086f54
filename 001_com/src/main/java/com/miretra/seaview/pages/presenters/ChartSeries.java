/*
 * One named series read from its entry children, with an optional colour parsed from the color
 * attribute; entries that cannot be read are dropped. toTimeSeries turns the points into a
 * JFreeChart TimeSeries keyed by minute, or null when no point has a date.
 */
package com.miretra.seaview.pages.presenters;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;

import com.miretra.util.ColorParser;
import com.miretra.util.xml.XmlUtils;

public class ChartSeries {

  final String name;
  final int index;
  final Color color;
  final List points;
  final ChartDefinition chart;

  ChartSeries(ChartDefinition chart, Element ce, int index) {
    this.chart = chart;
    this.points = new ArrayList();
    this.index = index;

    this.name = XmlUtils.getRequiredAttribute(ce, "name").getValue();
    this.color = ColorParser.parseColor(ce.getAttributeValue("color"));

    Iterator i = ce.getChildren("entry").iterator();
    while (i.hasNext()) {
      try {
        points.add(new ChartPoint(chart, (Element) i.next()));
      } catch (Exception e) {
        // skip entries that cannot be read
      }
    }
  }

  public int getPointCount() {
    return points.size();
  }

  public ChartPoint getPoint(int i) {
    return (ChartPoint) points.get(i);
  }

  public TimeSeries toTimeSeries() {
    TimeSeries s;

    // Use a map to compile points with the same timestamp, favoring the last
    // value for a given entry.
    Map values = new HashMap();

    for (int i = 0; i < getPointCount(); i++) {
      ChartPoint p = getPoint(i);

      // Points whose date could not be parsed are left out.
      if (p.getDate() != null) {
        Number value = new Double(p.getValue());
        // With the integer value type the fraction is cut toward zero, so 2.9 becomes 2 and -2.9
        // becomes -2.
        if ("integer".equals(chart.valueType)) {
          value = new Integer(value.intValue());
        }
        // Example: points at 10:05:10 with value 3 and at 10:05:50 with value 7 share one Minute
        // key, and 7 is kept.
        values.put(new Minute(p.getDate()), value);
      }
    }

    s = new TimeSeries(name);
    // HashMap order is arbitrary, but TimeSeries keeps its items sorted by period, and the map
    // keys are unique, so each add gets a distinct minute.
    Iterator i = values.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry timePoint = (Map.Entry) i.next();
      s.add((Minute) timePoint.getKey(), (Number) timePoint.getValue());
    }

    // Returning null for an empty series lets ChartDefinition skip it and keep its colour list
    // aligned with the dataset.
    return s.getItemCount() > 0 ? s : null;
  }
}
