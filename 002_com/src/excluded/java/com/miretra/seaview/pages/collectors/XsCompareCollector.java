/*
 * Adds an xs-compare element holding a comparison of the snapshot's offenders against its
 * baseline, if one exists.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.pages.PageContext;

import org.jdom.Element;

public class XsCompareCollector extends AbstractNodeCollector {

	@Override
	public void collect(PageContext context) {

		Element xml = addChild(context.getRootElement(), "xs-compare");

		new XsComparer(context.getSnapshot(true), context.getBaseline(false)).writeComparison(xml, "offender");
	}


}
