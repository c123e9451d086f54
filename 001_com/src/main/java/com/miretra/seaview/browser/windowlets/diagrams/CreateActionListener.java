package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the windowlet's action on the layering runtime of the current selection target.
 */
class CreateActionListener implements ActionListener {

    final DiagramSelectorWindowlet windowlet;

    CreateActionListener(DiagramSelectorWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    public void actionPerformed(ActionEvent ae) {

        // The selection target is read again on every click, so the action runs on whichever
        // runtime is current.
        windowlet.showAllAction.runOn(windowlet.getSelectionTarget().getLayeringRuntime());

    }

}
