package com.miretra.widgets.frames;

import org.jdom.Element;

/**
 * A frame which can be selected; selecting it makes it the selected
 * child of its perspective.
 */
public abstract class SelectableFrame extends AbstractFrame {

    private boolean selected = false;

    public SelectableFrame(Element element,ParentFrame parent,boolean deferLoad) {
        super(element,parent,deferLoad);
    }

    /**
     * Setting the current value does nothing, which also ends the call cycle with selectChild.
     * Only selecting informs the perspective; deselecting just clears the flag.
     */
    public void setSelected(boolean selected) {
        if(this.selected!=selected) {
            this.selected = selected;
            if(selected) {
                PerspectiveFrame perspective = getPerspective();
                if(perspective!=null)
                    perspective.selectChild(this);
            }
        }
    }
}
