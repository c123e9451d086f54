package com.miretra.tools.build;

import com.miretra.brands.Branding;

/**
 * Build operation that writes every action to report-actions.xml; the file name is fixed in the
 * constructor.
 */
public class ReportActions extends BuildOperation {
    public ReportActions() {
        this.outputFileName = "report-actions.xml";
    }

    @Override
    public String getCommandName() {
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
