/*
 * Configures the dependency breakout windowlet for graph and matrix selections: tree view and
 * flattening are off by default, and the relation model is taken from the request's supplemental
 * data.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.runtime.RuntimeEdge;
import com.miretra.foundation.partition.ViewEdge;
import com.miretra.foundation.cluster.RelationBuilder;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import org.jdom2.Element;

public class GraphEdgeViewerWindowlet extends DependencyBreakoutWindowlet {

  public GraphEdgeViewerWindowlet(RegionalController controller, Element settings) {

    super(controller, settings);
  }

  @Override
  protected String getDefaultTitle() {
    return "<html>Select a dependency in the graph (or a cell in the matrix) to view its breakout";
  }

  @Override
  protected boolean isTreeDefault() {
    return false;
  }

  @Override
  protected boolean isFlattenDefault() {
    return false;
  }

  @Override
  protected RelationBuilder resolveModel(GraphRequest select) {
    // relation specs selected directly
    if (select.getSupplemental() instanceof ViewEdge) {
      // A ViewEdge selected directly is used to build the model.
      return new RelationBuilder((ViewEdge) select.getSupplemental());
    }

    // see if relation data as a visual model object

    if (select.getSupplemental() != null
        && select.getSupplemental() instanceof LayeringItem[]
        && ((LayeringItem[]) select.getSupplemental()).length > 0
        && ((LayeringItem[]) select.getSupplemental())[0] instanceof RuntimeEdge) {
      // Only the first item of a non-empty array is checked. A first item that is not a
      // RuntimeEdge, or any other supplemental value, yields null.
      return new RelationBuilder((RuntimeEdge) ((LayeringItem[]) select
          .getSupplemental())[0], true);
    }

    return null;
  }

}
