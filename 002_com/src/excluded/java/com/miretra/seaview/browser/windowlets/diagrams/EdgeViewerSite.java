/*
 * Viewer site that looks up the windowlet's viewer for its kind byte and uses that viewer as both
 * component and node source.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.windowlets.diagrams.a.ViewerSite;

import java.awt.Component;

class EdgeViewerSite implements ViewerSite {

  final DiagramEdgeViewerWindowlet windowlet;
  byte kind;

  public EdgeViewerSite(DiagramEdgeViewerWindowlet windowlet, byte kind) {

    this.windowlet = windowlet;
    this.kind = kind;

  }

  @Override
  public Component getComponent() {
    return windowlet.viewers.getViewer(kind);
  }

  @Override
  public HiNode getNode() {
    // The viewer is looked up again on every call, so the node always comes from whichever viewer
    // is current for this kind.
    return windowlet.viewers.getViewer(kind).getNode();
  }
}
