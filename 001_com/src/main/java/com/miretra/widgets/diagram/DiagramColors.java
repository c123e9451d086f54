package com.miretra.widgets.diagram;

import com.miretra.widgets.feedback.FeedbackColors;

import java.awt.Color;

/**
 * Colours shared by the diagram canvases. Each pair holds the colour of a final item at index 0
 * and of a non-final (status 1) item at index 1.
 */
public class DiagramColors {

	/**
	 * The subject of the view: the background of a highlighted node, the colour of a highlighted
	 * edge.
	 */
	public static final Color HIGHLIGHT = FeedbackColors.selectionBackground;

	/**
	 * Marked (feedback) edges while their highlighting is on.
	 */
	public static final Color[] SELECTED_COLORS = FeedbackColors.purplePalette;

	/**
	 * Edges that take part in a cycle.
	 */
	public static final Color[] cycleColors = FeedbackColors.redPalette;

	/**
	 * Edges merged from duplicates of the cycle kind.
	 */
	public static final Color[] DUPLICATE_COLORS = cycleColors;

	/**
	 * Every other edge.
	 */
	public static final Color[] EDGE_COLORS = FeedbackColors.darkGrayPalette;
}
