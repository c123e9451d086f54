/*
 * Edge node with mirrored arrow ends: by default the arrow sits at the start, and a flag set for
 * one end is stored for the other.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.model.ModelEdge;
import com.miretra.widgets.render.RenderSettings;

public class ReversedEdgeNode extends EdgeNode {

    public ReversedEdgeNode(GraphCanvas canvas, ModelEdge edge, RenderSettings settings, StrokeProvider stroke) {
        super(canvas, edge, settings, stroke);
        // Replaces the array set by EdgeNode's field initializer; this runs after the super
        // constructor, which never reads the flags.
        arrowFlags = new int[] { 0, -1 };
    }

    @Override
    public void setArrowFlag(int end, int flag) {
        if (end == 0)
            end = 1;
        else if (end == 1)
            end = 0;

        super.setArrowFlag(end, flag);
    }
}
