/*
 * Configures the dependency breakout windowlet for collaborations: tree view and flattening are on
 * by default, the title gives a usage hint, and no relation model is produced for any request.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import org.jdom2.Element;

public class CollabEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

  public CollabEdgeViewerWindowlet(RegionalController controller, Element settings) {
    super(controller, settings);
  }

  @Override
  protected String getDefaultTitle() {
    return "<html>Select an item in the left tree to find out what it uses, or an item in the right tree to find out what it is used by. <br>Use CTRL+click to deselect";
  }

  @Override
  protected boolean isTreeDefault() {
    return true;
  }

  @Override
  protected boolean isFlattenDefault() {
    return true;
  }

  @Override
  protected RelationBuilder resolveModel(GraphRequest select) {
    // The request is ignored, and no relation model is ever derived from it.
    return null;
  }
}
