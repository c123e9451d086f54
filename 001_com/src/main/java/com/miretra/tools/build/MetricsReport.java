/*
 * File output operation report-metrics whose default target is report-metrics.xml in the output
 * directory; the description names the branded application.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

public class MetricsReport extends FileOutputOperation {

  public MetricsReport() {
    fileName = "report-metrics.xml";
  }

  @Override
  public String getName() {
    return "report-metrics";
  }

  @Override
  public String getDisplayName() {
    return "Report Metrics";
  }

  @Override
  public String getDescription() {
    return "This operation will output the " + Branding.getBrand().getAppName() + " metrics to an XML file.";
  }

}
