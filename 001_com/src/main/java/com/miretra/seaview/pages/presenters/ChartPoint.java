/*
 * One chart value, parsed from an element's value attribute, paired with a ChartPointLabel read
 * from the same element for its date.
 */
package com.miretra.seaview.pages.presenters;

import java.util.Date;

import org.jdom2.Element;

public class ChartPoint {

  private final ChartPointLabel label;
  final double value;
  final ChartDefinition owner;

  ChartPoint(ChartDefinition owner, Element e) {
    this(owner, e, new ChartPointLabel(owner, e));
  }

  ChartPoint(ChartDefinition owner, Element e, ChartPointLabel label) {
    this.owner = owner;
    this.label = label;
    // A missing or non-numeric value throws here; ChartSeries catches that and drops the entry.
    this.value = Double.parseDouble(e.getAttributeValue("value"));
  }

  public double getValue() {
    return value;
  }

  public Date getDate() {
    return label.date;
  }

}
