/*
 * Metrics reporting operation. It inherits the output-file field and supplies the default file
 * name that bindProject joins to the output directory.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;

/**
 * 
 * Metrics runs.
 *
 */

public class MetricsReport extends OutputFileOperation {
	/**
	 * fileName is assigned after super(), so it is still null while the inherited constructors
	 * run. It is only read later, by bindProject.
	 */
	public MetricsReport() {
		super();
		fileName = "report-metrics.xml";

	}

	@Override
	public String getOperationName() {
		return "report-metrics";
	}

	@Override
	public String getTitle() {
		return "Report Metrics";
	}

	@Override
	public String getDescription() {
		return "This operation will output the " + Branding.getBrand().getAppName() + " metrics to an XML file.";
	}

}
