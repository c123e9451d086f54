package com.miretra.seaview.pages.chart;

import com.miretra.util.ColorParser;
import com.miretra.util.xml.XmlUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;

/**
 * e.g. <pre>
 *   <series name="CC"
 *           color="#AAFAAF">
 *     <entry value="2.0" date="01/01/70 08:00 AM" label="Test"/>
 *     ...
 *   </series>
 * </pre>
 *
 */
public class ChartSeries {

  final String name;
  final int index;
  final Color color;
  final List points; // DataPoint
  final ChartDefinition definition;
  
  ChartSeries(ChartDefinition owner, Element e, int index) {
    
    this.definition = owner;
    
    points = new ArrayList();
    this.index = index;
    name = XmlUtil.requireAttribute(e, "name").getValue();
    // The colour attribute is optional; ChartDefinition treats a null colour as "use the palette".
    color = ColorParser.parseColor(e.getAttributeValue("color"));
    
    Iterator it = e.getChildren("entry").iterator();
    while (it.hasNext()) {
      try {
        // A missing or unparseable value drops the entry. An unparseable date keeps it with a null
        // date.
        points.add(new DataPoint(owner, (Element)it.next()));
      } catch (Exception ex) {
        // ignore, just don't add the point
      }
    }
        
  } // c'tor
  
  public int getPointCount() {
    return points.size();
  }
  
  public DataPoint getPoint(int i) {
    return (DataPoint)points.get(i);
  }
  
  
  public TimeSeries toTimeSeries() {
    
    // one value per minute; a later point in the same minute replaces an earlier one
    Map dates = new HashMap(); // date (Minute) -> value (Number)
    for (int i = 0; i < getPointCount(); i++) {
      DataPoint pt = getPoint(i);
      // points without a parseable date are skipped
      if (pt.getDate() != null) {
        Number key = new Double(pt.getValue());
        // Integer mode truncates toward zero, e.g. 2.9 becomes 2 and -2.9 becomes -2.
        if ("integer".equals(definition.valueType))
          key = new Integer((int)key.doubleValue());
        dates.put(new Minute(pt.getDate()), key);
      }
    }
    
    TimeSeries ts = new TimeSeries(name);
    // The map's iteration order is arbitrary; TimeSeries keeps its items ordered by period.
    Iterator it = dates.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      ts.add((Minute)entry.getKey(),(Number)entry.getValue());
    }
    
    // Null when no point had a date, so createChart leaves this series out.
    return ts.getItemCount() > 0 ? ts : null;
    
  }
  
}
