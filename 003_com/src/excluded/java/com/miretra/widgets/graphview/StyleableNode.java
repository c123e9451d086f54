package com.miretra.widgets.graphview;

import com.miretra.widgets.controller.GraphController;

/**
 * An interface for all piccolo canvas nodes that can be re-styled.
 */
public interface StyleableNode extends ModelNode {

  /**
   * Applies the latest settings that style the appearance of the node.
   */
  public void applyStyle(GraphController graphController);

}
