/*
 * Dependency reporting operation. It provides its name, display name, description and the default
 * file name report-dependencies.xml, and leaves building its XML configuration entirely to the
 * superclass.
 */
package com.miretra.tools.build;

import org.jdom2.Element;

/**
 * 
 * A data dump of dependencies in XML format.
 *
 */

public class DependencyReport extends FileOutputOperation {
	public DependencyReport() {
		super();
		fileName = "report-dependencies.xml";
	}

	@Override
	public String getName() {
		return "report-dependencies";
	}

	@Override
	public String getDisplayName() {
		return "Report Dependencies";
	}

	@Override
	public String getDescription() {
		return "This operation will output depedencies between the specified items to an XML file.";
	}

	@Override
	public Element buildConfig(HeadlessBuildConfig _config) {
		return super.buildConfig(_config);
	}

}
