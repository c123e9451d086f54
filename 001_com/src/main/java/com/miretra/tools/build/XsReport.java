/*
 * File output operation report-xs whose default target is report-xs.xml; its description names the
 * branded application and XS offenders.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

public class XsReport extends FileOutputOperation {

  public XsReport() {
    fileName = "report-xs.xml";
  }

  @Override
  public String getName() {
    return "report-xs";
  }

  @Override
  public String getDisplayName() {
    return "Report XS";
  }

  @Override
  public String getDescription() {
    return "This operation will output the " + Branding.getBrand().getAppName() + " XS offenders to an XML file.";
  }
}
