package com.miretra.widgets.layout;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * A basic implementation of stroke provider. Stroke type 0 is solid of width 1,
 * stroke type 1 is dashed of width 0.8; highlighted, both have width 2. A thin
 * stroke is used when not drawing in full detail, and a solid stroke of width 5
 * for selection.
 */
public class BasicStrokes implements StrokeProvider {

    private final Stroke[] dashStrokes = new BasicStroke[] {
            new BasicStroke(1.0f), // type 0
            new BasicStroke(0.8f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] { 3, 3 }, 0.0f), // type 1
            new BasicStroke(2.0f), // type 0 highlighted
            new BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] { 3, 3 }, 0.0f), // type 1 highlighted
    };

    private final Stroke selectionStroke = new BasicStroke(5.0f);

    private final Stroke thinStroke = new BasicStroke(0.2f);

    /**
     * With full detail off, every type and highlight shares the thin stroke. Otherwise a
     * highlighted stroke uses index type + 2, so the type must be 0 or 1: for example, type 1
     * highlighted gives index 3.
     */
    public Stroke getStroke(int strokeType, boolean highlighted, boolean full_detail) {
        return full_detail ? dashStrokes[highlighted ? strokeType + 2 : strokeType] : thinStroke;
    }

    public Stroke getSelectionStroke() {
        return selectionStroke;
    }

}
