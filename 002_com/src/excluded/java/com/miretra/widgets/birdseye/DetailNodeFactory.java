/*
 * Works like the default factory, except that text nodes are LabelNodes on the view's canvas, each
 * with its own DelimitedLabelRenderer.
 */
package com.miretra.widgets.birdseye;

import edu.umd.cs.piccolo.PNode;

import com.miretra.foundation.graph.Node;
import com.miretra.widgets.DelimitedLabelRenderer;

public class DetailNodeFactory extends DefaultNodeFactory {

   @Override
   public PNode createTextNode(GraphView graphView, Node y) {
      return new LabelNode(graphView.getCanvas(), y, new DelimitedLabelRenderer());
   }

}
