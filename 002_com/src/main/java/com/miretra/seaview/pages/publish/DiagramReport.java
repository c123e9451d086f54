/*
 * Collects one diagram's violations for violations.xml. PublishHelper adds violated-rule children
 * and updates count and weighted. A missing name becomes Unnamed.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.foundation.layering.Diagram;

import org.jdom.Element;

public class DiagramReport {
	
	Element element = new Element("diagram");
	int weighted = 0;
	int count = 0;
	
	public DiagramReport(Diagram diagram) {
		if (diagram.getName() != null) {
			element.setAttribute("name", diagram.getName());
		} else {
			element.setAttribute("name", "Unnamed");
		}
		if(diagram.getDescription() != null)
			element.setAttribute("description", diagram.getDescription());
	}
	
}
