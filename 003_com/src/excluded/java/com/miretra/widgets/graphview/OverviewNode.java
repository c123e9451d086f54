package com.miretra.widgets.graphview;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;

public abstract class OverviewNode extends PNode implements StyleableNode {

    public OverviewNode() {
        super();
    }

    /**
     * Set the view bounds of this overview node
     */
    public abstract void setViewBounds(PBounds viewBounds);

    /**
     * Returns a view transform for the content of this node.
     */
    public abstract PAffineTransform getViewTransform();

    /**
     * Get the text of tool tip for the overview node
     */
    public String getTooltipText() {
        // getModelNode must not return null, or building the tooltip throws.
        return getModelNode().toString();
    }

}
