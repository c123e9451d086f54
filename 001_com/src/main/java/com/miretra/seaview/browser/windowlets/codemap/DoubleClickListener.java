/*
 * Mouse listener on the notables windowlet that acts on any click with a count above one. It asks
 * the go-to provider for the item action built from the selected node and a new request for that
 * node. It performs the action only when one is returned and it is enabled, and does nothing when
 * no node is selected.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.widgets.actions.CommandAction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {

    final CodemapNotablesWindowlet windowlet;

    DoubleClickListener(CodemapNotablesWindowlet windowlet) {
        this.windowlet = windowlet;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        if (e.getClickCount() > 1) {

            // get the current selection
            HiNode node = windowlet.getSelectedNode();
            if (node == null) return;

            // find the drill action
            CommandAction exp = windowlet.getGoToProvider().createItemFor(
                    32, node,
                    new GraphRequest(windowlet, node));

            // perform it
            if (exp != null && exp.isEnabled()) {
                exp.perform();
            }

        }

    }

}
