/*
 * Edge viewer windowlet that differs from DiagramEdgeViewerWindowlet only by taking its highlight
 * controller from DiagramSupport.getInstance(), as the PA selector and viewer windowlets also do.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.HighlightController;
import com.miretra.seaview.browser.RegionalController;

import org.jdom2.Element;

public class PADiagramEdgeViewerWindowlet extends DiagramEdgeViewerWindowlet {

	public PADiagramEdgeViewerWindowlet(RegionalController regionalController, Element element) {
		super(regionalController, element);
	}

	@Override
	protected HighlightController getHighlightController() {
		return DiagramSupport.getInstance().getHighlightController();
	}

}
