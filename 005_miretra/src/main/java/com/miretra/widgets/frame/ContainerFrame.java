/*
 * Base for frames that hold child frames; it passes false as the third constructor argument to
 * MaximizableFrame. Subclasses supply two hooks: captureState, which is given a child, and
 * restoreLayout. getChildFrame casts the generic getChild result to MaximizableFrame, which holds
 * as long as every child is a frame.
 */
package com.miretra.widgets.frame;

import com.miretra.util.xml.node.ElementNode;

import org.jdom2.Element;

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

    public final MaximizableFrame getChildFrame(int index) {
        return (MaximizableFrame) getChild(index);
    }

}
