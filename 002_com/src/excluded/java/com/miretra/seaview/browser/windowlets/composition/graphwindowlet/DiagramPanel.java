/*
 * GraphView for a DiagramView whose too-big text comes from the owner's getHintMessage, which
 * gives the fallback message when the subject holds no graph.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.layout.GraphSubject;
import com.miretra.foundation.layout.LayoutMode;
import com.miretra.widgets.graph.GraphOptions;

class DiagramPanel extends com.miretra.widgets.birdseye.GraphView {
	
	DiagramPanel(DiagramView _owner, GraphOptions _selection, int _layoutMode,
			boolean paintEdges) {
		super(_selection, _layoutMode, paintEdges);
		
		owner = _owner;
	}
	
	final DiagramView owner;
	
	protected String describeTooBig(GraphSubject _subject,
			LayoutMode _layoutMode) {
		return owner.getHintMessage(_subject, _layoutMode);
	}    
}
