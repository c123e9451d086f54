/*
 * Output-file operation named report-actions, whose default output file is report-actions.xml; its
 * description says it writes all of the application's actions to XML.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

public class ReportActionsOperation extends OutputFileOperation {

    public ReportActionsOperation() {
        this.fileName="report-actions.xml";
    }

    @Override
    public String getOperationName() {
        return "report-actions";
    }

    @Override
    public String getTitle() {
        return "Report Actions";
    }

    @Override
    public String getDescription() {
        return "This operation will output all "+Branding.getBrand().getAppName()+" actions to an XML file.";
    }

}
