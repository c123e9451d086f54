package com.miretra.widgets.layout;

import java.awt.Stroke;

/**
 * Serves the strokes that the layout's edges are drawn with.
 */
public interface StrokeProvider {

    Stroke getStroke(int strokeType, boolean highlighted, boolean full_detail);

    /**
     * Unlike getStroke, this takes no stroke type, highlight or detail level.
     */
    Stroke getSelectionStroke();

}
