/*
 * Reads a point's label and date attributes. The date has its commas removed and is tried against
 * four formats in turn, and stays null if none fits.
 */
package com.miretra.seaview.pages.presenters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jdom2.Element;

class ChartPointLabel {

  final String label;
  final Date date;
  final ChartDefinition owner;

  ChartPointLabel(ChartDefinition owner, Element le) {
    this.owner = owner;

    this.label = le.getAttributeValue("label");
    Date date = null;
    try {
      // Order tried: the shared US short format, strict MM/dd/yy hh:mm a, lenient dd/MM/yy hh:mm
      // a, then dd/MM/yy hh:mm without an AM/PM marker.
      date = ChartDefinition.dateFormat.parse(le.getAttributeValue("date").replace(",", ""));
    } catch (Exception e) {
      try {
        SimpleDateFormat monthFirst = new SimpleDateFormat("MM/dd/yy hh:mm a", Locale.US);
        // Strict parsing makes a day-first date such as 25/03/21 fail here and fall through to the
        // next format, instead of rolling month 25 forward.
        monthFirst.setLenient(false);
        date = monthFirst.parse(le.getAttributeValue("date").replace(",", ""));
      } catch (Exception e2) {
        try {
          date = new SimpleDateFormat("dd/MM/yy hh:mm a", Locale.US).parse(le.getAttributeValue("date").replace(",", ""));
        } catch (Exception e3) {
          try {
            date = new SimpleDateFormat("dd/MM/yy hh:mm", Locale.US).parse(le.getAttributeValue("date").replace(",", ""));
          } catch (Exception e4) {
            // A null date left after this makes ChartSeries leave the point out of its time
            // series.
            System.out.println("ChartData Date failed on " + e4.getMessage());
          }
        }
      }

    }
    this.date = date;
  }

}
