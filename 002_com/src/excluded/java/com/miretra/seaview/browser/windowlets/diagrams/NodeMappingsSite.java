package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.windowlets.diagrams.a.ViewerSite;

import java.awt.Component;

/**
 * Viewer site backed by the windowlet's tree. Its node is the node selected in the tree, fetched
 * again on every call.
 */
class NodeMappingsSite implements ViewerSite {

  final NodeMappingsWindowlet windowlet;

  NodeMappingsSite(NodeMappingsWindowlet windowlet) {
    this.windowlet = windowlet;
  }

  @Override
  public Component getComponent() {
    return windowlet.tree;
  }

  @Override
  public HiNode getNode() {
    return windowlet.getSelectedNode();
  }

}
