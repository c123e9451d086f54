package com.miretra.widgets.birdseye;

import com.miretra.widgets.graph.SelectionService;

/** A node to be used in raw piccolo component */
public interface LayoutNode extends ModelNode {

   /**
    * Updates the node's look from the model; implementations in this package accept a null
    * service.
    */
   public void refresh(SelectionService selService);
}
