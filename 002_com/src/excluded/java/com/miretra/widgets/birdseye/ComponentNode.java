package com.miretra.widgets.birdseye;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

/**
 * A Piccolo node that paints a wrapped Swing component.
 */
public abstract class ComponentNode extends PNode {

   protected final GraphCanvas owner;

   public ComponentNode(GraphCanvas s) {
      super();
      owner = s;
   }

   /**
    * The node is a wrapper for this Swing component
    */
   public abstract Component getComponent();

   /**
    * Paints the wrapped component through the canvas' cell renderer, using
    * this class' rendering hints.
    */
   public void paint(PPaintContext paintContext) {
      Graphics2D graphics = paintContext.getGraphics();
      RenderingHints oldHints = graphics.getRenderingHints();
      graphics.setRenderingHints(renderingHints);

      // The component is stamped through the canvas cell renderer at the node's bounds, truncated
      // to ints; it is not added to a live hierarchy.
      owner.getCellRenderer().paintComponent(paintContext.getGraphics(), getComponent(),
            owner, (int) getX(), (int) getY(), (int) getWidth(), (int) getHeight(), true);
      // The previous hints are restored so later nodes are not affected.
      graphics.setRenderingHints(oldHints);
   }

   private final static RenderingHints renderingHints;

   static {
      //No hints: painting uses the defaults
      Map rh = new HashMap();
      // The map is empty, so setRenderingHints clears the graphic's hints for this paint.
      renderingHints = new RenderingHints(rh);
   }

   /**
    * Adjust the size of the node to the minimum size of the component wrapped in the
    * node.
    */
   protected final void sizeToComponent(Component c, int padding) {
      // The width and height become the minimum size plus padding; for example, a 40x14 component
      // with padding 1 gives a 41x15 node.
      final Dimension d = c.getMinimumSize();
      setWidth(d.width + padding);
      setHeight(d.height + padding);
   }
}
