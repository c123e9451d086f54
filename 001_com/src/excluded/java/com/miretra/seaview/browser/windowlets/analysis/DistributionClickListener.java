/*
 * Opens a node of the distribution view on a double-click by asking the windowlet for the node
 * under the pointer and passing it to the windowlet's static double-click handler.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hiView.HiViewNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DistributionClickListener extends MouseAdapter {
    final XSDistributionWindowlet windowlet;

    DistributionClickListener(XSDistributionWindowlet distributionWindowlet) {
        super();
        this.windowlet = distributionWindowlet;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            HiViewNode hn = windowlet.getNodeAt(e);
            // A click that hits no node, or hits a leaf, does nothing.
            if (hn == null || hn.getChildCount() <= 0) {
                return;
            }
            XSDistributionWindowlet.handleDoubleClick(windowlet, hn, this);

        }

    }
}
