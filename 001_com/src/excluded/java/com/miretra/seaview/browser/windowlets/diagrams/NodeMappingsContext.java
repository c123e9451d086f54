package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hiView.HiViewNode;
import com.miretra.seaview.browser.windowlets.diagrams.dragdrop.DragSourceHost;

import java.awt.Component;

/**
 * Exposes the windowlet's tree as the drag source and its selected tree node as the node being
 * dragged.
 */
class NodeMappingsContext implements DragSourceHost {

  final NodeMappingsWindowlet windowlet;

  NodeMappingsContext(NodeMappingsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public Component getComponent() {
    return windowlet.tree;
  }

  @Override
  public HiViewNode getSelectedNode() {
    return windowlet.getSelectedNode();
  }
}
