/*
 * Shows the breakout of one dependency link chosen in a codemap diagram, taking the link from a
 * CodemapLayerEvent and wrapping it in a RelationshipBuilder. prepareView subscribes to layering
 * edits when it has a non-null target, and updateView2 unsubscribes. While subscribed, an edit to
 * the layering of the remembered event replays that event so the breakout is rebuilt.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.EditListener;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.seaview.RelationshipBuilder;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.DependencyBreakoutWindowlet;
import com.miretra.widgets.Debouncer;

import org.jdom.Element;

public class CodemapDiagramEdgeViewerWindowlet extends DependencyBreakoutWindowlet implements EditListener {
	private final Debouncer cache = new Debouncer(200);

	private CodemapLayerEvent selectedEdge; // so we can refresh page

	public CodemapDiagramEdgeViewerWindowlet(RegionalController host,
			Element e) {
		super(host, e);
	}

	@Override
	protected String getStoredTitle() {
		return "Select a dependency (dotted line) in the diagram to view its breakout";
	}

	@Override
	protected boolean isTreeView() {
		return false;
	}

	@Override
	protected boolean isFlattenDefault() {
		return false;
	}

	@Override
	protected RelationshipBuilder findNodeFor(NavigationEvent e) {
		if (e instanceof CodemapLayerEvent) {
			CodemapLayerEvent cle = (CodemapLayerEvent)e;
			selectedEdge = cle;
			// The cast requires the event's single diagram object to be a DependencyLink; any
			// other type throws ClassCastException here.
			return new RelationshipBuilder("Item", (DependencyLink)cle.getSingleDiagram());
		} else
			return null;
	}

	@Override
	protected void updateView2(Graph target) {
		if (browserContext.getBrowser().getLayeringHost() != null)
			browserContext.getBrowser().getLayeringHost().removeListener(this);	// stop refreshing on layering edits
		super.updateView2(target);
	}

	@Override
	protected void prepareView(Graph target) {
		// Forgetting the edge first means layering edits do nothing until a new edge is selected.
		selectedEdge= null; 
		if (target != null && browserContext.getBrowser().getLayeringHost() != null)
			browserContext.getBrowser().getLayeringHost().addListener(this);
		super.prepareView(target);
	}
	
	public void editPerformed(AbstractLayer layer) {
		// Only edits to the same layering model as the remembered edge trigger a refresh; edits to
		// other layerings are ignored.
		if (selectedEdge != null && selectedEdge.getLayering() == layer.getModel()) {
			// Replays the remembered event through the inherited navigation handling, which calls
			// findNodeFor again.
			super.navigated(selectedEdge);
		}
	}
}
