package com.miretra.widgets.layering.actions;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listens to the panel that holds a diagram canvas and has the canvas repainted whenever the panel
 * is resized.
 */
public class DiagramResizeListener extends ComponentAdapter {

	private final DiagramCanvas canvas;

	public DiagramResizeListener(DiagramCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		canvas.scheduleRepaint();
	}

}
