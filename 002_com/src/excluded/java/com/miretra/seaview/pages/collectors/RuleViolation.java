/*
 * Represents one violated rule between a source and a target, with a weighted count. Counts from
 * several diagrams are summed, and the entry is written back as a violated-rule element.
 */
package com.miretra.seaview.pages.collectors;

import org.jdom.Element;

class RuleViolation {
	final String source;

	final String target;

	int count;

	final ViolationDiffCollector owner;

	public RuleViolation(ViolationDiffCollector owner, String source, String target, String count) {
		this.owner = owner;
		this.source = source;
		this.target = target;
		// Throws NumberFormatException when the count text is missing or not an integer.
		this.count = new Integer(count);
	}

	public void addCount(String cnt) {
		count += new Integer(cnt);
	}

	public void writeTo(Element parent) {
		Element vRule = new Element("violated-rule");
		vRule.setAttribute("source_disp", source);
		vRule.setAttribute("target_disp", target);
		vRule.setAttribute("num-violations-weighted", "" + count);
		parent.getChildren().add(vRule);
	}
}
