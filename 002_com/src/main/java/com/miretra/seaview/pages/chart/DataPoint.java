/*
 * Holds one numeric chart value parsed from an element's value attribute, with its date taken from
 * a PointLabel built from the same element.
 */
package com.miretra.seaview.pages.chart;

import java.util.Date;

import org.jdom.Element;

public class DataPoint {
  
   private final PointLabel info;

   final double value;
   final ChartDefinition owner;
    
   DataPoint(ChartDefinition owner, Element e) {
     this(owner, e, new PointLabel(owner, e));
   }
   
   DataPoint(ChartDefinition owner, Element e, PointLabel info) {
     this.owner = owner;
     this.info = info;
     // A missing or non-numeric value throws here, and ChartSeries then drops the point.
     value = Double.parseDouble(e.getAttributeValue("value"));
   }

   
   public double getValue() {
     return value;
   }
   
   public Date getDate() {
     return info.date;
   }

   
}
