/*
 * Edge viewer whose session state comes from the browser controller's specified layering;
 * everything else comes from DiagramEdgeViewerWindowlet.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.LayeringManager;
import com.miretra.seaview.browser.RegionalController;

import org.jdom2.Element;

public class PADiagramEdgeViewerWindowlet extends DiagramEdgeViewerWindowlet {
  public PADiagramEdgeViewerWindowlet(RegionalController controller, Element source) {
    super(controller, source);
  }

  @Override
  protected LayeringManager getSessionState() {
    return regionalController.getBrowserController().getSpecifiedLayering();
  }
}
