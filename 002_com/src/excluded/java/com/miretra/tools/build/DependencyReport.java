package com.miretra.tools.build;

import org.jdom.Element;

/**
 * 
 * A data dump of dependencies in XML format.
 *
 */

public class DependencyReport extends OutputFileOperation {
	public DependencyReport() {
		super();
		fileName = "report-dependencies.xml";
	}

	@Override
	public String getOperationName() {
		return "report-dependencies";
	}

	@Override
	public String getTitle() {
		return "Report Dependencies";
	}

	@Override
	public String getDescription() {
		return "This operation will output depedencies between the specified items to an XML file.";
	}

	/**
	 * Adds nothing here; the superclass still sets the output-file argument before the element is
	 * built.
	 */
	@Override
	public Element toElement(HeadlessConfig _config) {
		return super.toElement(_config);
	}

}
