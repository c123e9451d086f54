/*
 * On a click, tells the owner's state listeners that refresh was hit, passing the selected canvas,
 * or null when nothing is selected.
 */
package com.miretra.widgets.layering.views;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RefreshMouseListener extends MouseAdapter {

    final DiagramSelectorPanel owner;

    RefreshMouseListener(DiagramSelectorPanel owner) {
        super();
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent a) {
        owner.stateListeners.fireRefreshHit(owner.getSelectedItem());
    }
}
