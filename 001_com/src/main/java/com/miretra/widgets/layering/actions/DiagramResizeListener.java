package com.miretra.widgets.layering.actions;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the diagram centred when the pane that holds it is resized.
 */
public class DiagramResizeListener extends ComponentAdapter {

	private final DiagramCanvas diagram;

	public DiagramResizeListener(DiagramCanvas diagram) {
		this.diagram = diagram;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Every resize recentres the camera on the layer's full bounds at once, then the new view
		// bounds are kept.
		diagram.getCamera().animateViewToCenterBounds(diagram.getLayer().getGlobalFullBounds(), false, 0L);
		// The animation has duration 0 and applies at once, so the bounds captured here are the
		// recentred ones.
		diagram.captureViewBounds();
	}
}
