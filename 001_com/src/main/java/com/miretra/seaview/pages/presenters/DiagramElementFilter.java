/*
 * Selects JDOM elements named "diagram", in any namespace.
 */
package com.miretra.seaview.pages.presenters;

import org.jdom2.filter.ElementFilter;

public class DiagramElementFilter extends ElementFilter {

	public DiagramElementFilter() {
		super("diagram");
	}
}
