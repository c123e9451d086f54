/*
 * XS reporting operation. It reuses the inherited output-file field and sets report-xs.xml as its
 * default file name inside the output directory.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

/**
 * 
 * XS runs.
 *
 */

public class XsReport extends OutputFileOperation {
	public XsReport() {
		super();
		fileName = "report-xs.xml";
	}

	@Override
	public String getOperationName() {
		return "report-xs";
	}

	@Override
	public String getTitle() {
		return "Report XS";
	}

	@Override
	public String getDescription() {
		return "This operation will output the " + Branding.getBrand().getAppName() + " XS offenders to an XML file.";
	}

}
