package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.pages.ProjectContext;

import org.jdom2.Element;

/**
 * <p>Compares the XS offenders of the snapshot with those of its baseline.</p>
 *
 */

public class XsCompareCollector extends PageCollectorBase {
	
	@Override
	public void collect(ProjectContext context) {

		Element world = addElement(context.getElement(), "xs-compare");
		// The baseline is optional. Without one, every current offender is reported as introduced.
		XsComparer comparer = new XsComparer(context.getSnapshot(true), context.getBaseline(false));
		comparer.writeComparison(world, "offender");
		
	}
	
}
