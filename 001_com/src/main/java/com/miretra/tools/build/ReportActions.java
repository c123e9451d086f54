/*
 * Names and describes a file-output operation that writes to report-actions.xml. Its description
 * text includes the application name taken from the current brand.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

public class ReportActions extends FileOutputOperation {
    public ReportActions() {
        fileName = "report-actions.xml";
    }

    @Override
    public String getName() {
        return "report-actions";
    }

    @Override
    public String getDisplayName() {
        return "Report Actions";
    }

    @Override
    public String getDescription() {
        return "This operation will output all " + Branding.getBrand().getAppName() + " actions to an XML file.";
    }
}
