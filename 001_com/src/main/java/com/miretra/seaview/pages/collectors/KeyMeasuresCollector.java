/*
 * Adds a key-measures element holding two counts from BuildIssueFactory, one taken from the whole
 * context and one from its hierarchy view.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.foundation.codemap.data.BuildIssueFactory;
import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

public class KeyMeasuresCollector extends PageCollectorBase {
	
	@Override
	public void collect(ProjectContext context) {
		
		Element measuresElement = addElement(context.getElement(), "key-measures");
		
		setAttribute(measuresElement, "biggest-class-tangle", BuildIssueFactory.countComponents(context));
		setAttribute(measuresElement, "tangled-package", BuildIssueFactory.countTangles(context.getHv(true)));

	}
	
}
