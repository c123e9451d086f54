/*
 * Base for frames without child frames; it keeps a selected flag and reports activation to its
 * perspective. Activating a leaf makes it the perspective's active frame.
 * PerspectiveFrame.setActiveFrame in turn deactivates the previous leaf, so within a perspective
 * the old selection is cleared.
 */
package com.miretra.widgets.frame;

import org.jdom2.Element;

public abstract class LeafFrame extends MaximizableFrame {

    //============================================================================
    //  MEMBERS AND CONSTANTS
    //============================================================================

    private boolean selected = false;

    //============================================================================
    //  CONSTRUCTION
    //============================================================================


    public LeafFrame(Element frameDefinition, ContainerFrame parent, boolean prioritized) {
        super(frameDefinition, parent, prioritized);
    }

    //============================================================================
    //  Selection Logic
    //============================================================================


    public void setActive(boolean isSelected) {

        // Only a change of state acts. Deactivating never calls the perspective, and activating
        // does so only when getPerspective finds one.
        if (selected != isSelected) {
            selected = isSelected;

            if (isSelected) {
                PerspectiveFrame p = getPerspective();
                if (p != null) {
                    p.setActiveFrame(this);
                }
            }
        }
    }

}
