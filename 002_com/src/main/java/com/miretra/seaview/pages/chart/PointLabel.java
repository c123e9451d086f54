/*
 * Reads a point's optional label and its date from the element's attributes.
 */
package com.miretra.seaview.pages.chart;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;

class PointLabel {

  final String label;
  final Date date;
  final ChartDefinition owner;
  
  PointLabel(ChartDefinition owner, Element e) { // package b/c DataPoint
    
    this.owner = owner;
    
    label = e.getAttributeValue("label");
    Date d = null;
    try {
      // Dates must match MM/dd/yy hh:mm a, as in 01/01/70 08:00 AM; a missing or unmatched date
      // leaves date null, and ChartSeries later skips the point.
      d = new SimpleDateFormat("MM/dd/yy hh:mm a").parse(e.getAttributeValue("date"));
    } catch (Exception ex) {
      // ignore, just don't set the date
    }
    date = d;
        
  }
  
}
