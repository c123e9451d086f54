/*
 * Button listener that runs the windowlet's root action against the layering manager's current
 * runtime.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the root action on the current runtime view.
 */
class WindowletActionListener implements ActionListener {
    
    final DiagramSelectorWindowlet windowlet ;

    WindowletActionListener(DiagramSelectorWindowlet windowlet) {
        this.windowlet = windowlet ;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // This calls performAction directly, so handleAction and its check for a null runtime view
        // are bypassed.
        windowlet.rootAction.performAction(windowlet.controller.getLayeringManager().getRuntime()) ;
    }
}
