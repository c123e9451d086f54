/*
 * Serves edge strokes from a fixed table indexed by style, with highlighting adding 2 to the
 * index; without antialiasing, every request gets one very thin stroke.
 */
package com.miretra.widgets.birdseye;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * implementation which serves the different Strokes for graph elements
 * 
 */
public class StrokeFactory implements StrokeProvider {

    /**
     * Indexes 0 and 1 are the normal solid and dashed styles, and 2 and 3 are their highlighted
     * versions; for example, style 1 highlighted reads index 3, a 2-unit dashed line.
     */
    private final Stroke[] strokes = new Stroke[] {
        new BasicStroke(1),
            new BasicStroke(0.8f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0),

            // this is for highlighted
            new BasicStroke(2),
            new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0),
    };

    private final Stroke thickStroke = new BasicStroke(5);

    // used when not antialiasing
    private final Stroke thinStroke = new BasicStroke(0.2f);

    @Override
    public Stroke getStroke(int style, boolean highlighted, boolean antialias) {
        return antialias
                ? strokes[highlighted ? style + 2 : style] : thinStroke;
    }

    @Override
    public Stroke getDefaultStroke() {
        return thickStroke;
    }
}
