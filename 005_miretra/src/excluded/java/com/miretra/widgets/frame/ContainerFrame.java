package com.miretra.widgets.frame;

import com.miretra.util.xml.node.ElementNode;

import org.jdom.Element;

/**
 * Base for frames that hold child frames. Containers are never prioritized.
 */
public abstract class ContainerFrame extends MaximizableFrame {

    public ContainerFrame(Element frameDefinition, ElementNode parent) {
        super(frameDefinition, parent, false);
    }

    //============================================================================
    //  MAXIMIZATION METHODS
    //============================================================================

    protected abstract void captureState(MaximizableFrame child);

    //============================================================================
    //  STATE PERSERVATION METHODS
    //============================================================================

    protected abstract void restoreLayout();

    //============================================================================
    //  ACCSSORS
    //============================================================================

    public final int getChildCount() {
        // Counts the child nodes, each of which is expected to be a MaximizableFrame.
        return childCount();
    }

    public final MaximizableFrame getChildFrame(int index) {
        // The cast requires every child node to be a MaximizableFrame.
        return (MaximizableFrame) getChild(index);
    }

}
