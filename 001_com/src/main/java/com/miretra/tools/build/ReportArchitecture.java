/*
 * Names and describes a file-output operation that writes to report-architecture.xml. Its
 * description mentions image and XML output and includes the current brand's application name.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

public class ReportArchitecture extends FileOutputOperation {
    public ReportArchitecture() {
        fileName = "report-architecture.xml";
    }

    @Override
    public String getName() {
        return "report-architecture";
    }

    @Override
    public String getDisplayName() {
        return "Report Architecture";
    }

    @Override
    public String getDescription() {
        return "This operation will output all " + Branding.getBrand().getAppName() + " architecture diagrams to image files and xml.";
    }
}
