/*
 * Exposes one slot of a DiagramEdgeViewerWindowlet's views as a drag source. The view is looked up
 * by index on every call, so the component and selected node follow whichever view currently fills
 * that slot.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.Component;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DragSourceHost;

class WindowletViewSource implements DragSourceHost {

	byte index;
	final DiagramEdgeViewerWindowlet owner;

	public WindowletViewSource(DiagramEdgeViewerWindowlet owner, byte index) {
		this.owner = owner;
		this.index = index;
	}

	public Component getComponent() {
		return owner.views.getView(index);
	}

	public HiViewNode getSelectedNode() {
		return owner.views.getView(index).getSelectedNode();
	}

}
