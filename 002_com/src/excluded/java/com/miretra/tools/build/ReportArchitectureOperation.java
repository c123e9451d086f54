/*
 * Output-file operation named report-architecture, writing by default to report-architecture.xml;
 * its description says it exports all architecture diagrams as image files and XML.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

public class ReportArchitectureOperation extends OutputFileOperation {

    public ReportArchitectureOperation() {
        this.fileName="report-architecture.xml";
    }

    @Override
    public String getOperationName() {
        return "report-architecture";
    }

    @Override
    public String getTitle() {
        return "Report Architecture";
    }

    @Override
    public String getDescription() {
        return "This operation will output all "+Branding.getBrand().getAppName()+" architecture diagrams to image files and xml.";
    }
}
