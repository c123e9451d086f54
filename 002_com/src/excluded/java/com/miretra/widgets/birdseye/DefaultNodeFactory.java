/*
 * Supplies the default Piccolo nodes for a graph view: a titled box per node, plain text from
 * toString, and edge nodes. Subclasses can replace single methods, as DetailNodeFactory does for
 * text.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Node;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.nodes.PText;

public class DefaultNodeFactory implements NodeFactory {
   /**
    * Provides the strokes for edge nodes.
    */
   protected final StrokeProvider strokeProvider;

   public DefaultNodeFactory() {
      // One StrokeFactory per factory is shared by every edge node it creates.
      this.strokeProvider = new StrokeFactory();
   }

   @Override
   public PartitionNode createBoxNode(GraphView gv, Node item) {
      return new TitledNode(gv.getCanvas(),  item);
   }

   @Override
   public PNode createTextNode(GraphView graphView, Node y) {
      return new PText(y.toString());
   }

   @Override
   public AbstractEdgeNode createNodeView(GraphView view, Edge edge) {
      return new EdgeNode(null, edge, null, strokeProvider);
   }
}
