/*
 * A mouse listener for the XS distribution view: a double-click on a node that has children drills
 * down into that node and passes this listener along. Single clicks, clicks on empty spots and
 * clicks on leaf nodes are ignored.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HiNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DistributionClickListener extends MouseAdapter {

  final XSDistributionWindowlet windowlet;

  DistributionClickListener(XSDistributionWindowlet xsDistributionWindowlet) {
    this.windowlet = xsDistributionWindowlet;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      HiNode node = windowlet.getNodeAt(e);
      if (node != null) {
        if (node.getChildNodes().size() > 0) {
          windowlet.drillDown(node, this);
        }
      }
    }
  }
}
