package com.miretra.widgets.graphview;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.util.HashMap;

/**
 * A ComponentNode is the base class for node type that
 * uses a swing component for rendering.
 *  
 */
public abstract class ComponentNode extends PNode {

  protected final GraphCanvas renderer;

  /**
   * This is an empty hints map, swapped in while painting the component.
   */
  private static final RenderingHints RENDER_HINTS = new RenderingHints(new HashMap());
  
  public ComponentNode(GraphCanvas renderer) {
    this.renderer = renderer;
  }
  
  public abstract Component getComponent();
  
  /**
   * Convenience for subclasses;
   */
  protected final void fitToComponent(Component comp) {
    fitToComponentPadded(comp,0);
  }

  /**
   * Padding is added once per dimension, so a 50x20 minimum with padding 4 gives 54x24.
   */
  protected final void fitToComponentPadded(Component comp, int padding) {
    Dimension minSize = comp.getMinimumSize();
    setWidth(minSize.width + padding);
    setHeight(minSize.height + padding);
  }
  


 
  /**
   * In order to paint the component, marry it to a reference
   * "renderer" component and paint it through its renderer pane
   * at the bounds of this node.
   */
  public void paint(PPaintContext paintContext) {
  	
  	// The original hints are restored afterwards so that later canvas nodes paint with them.
  	RenderingHints originalHints = paintContext.getGraphics().getRenderingHints();
  	paintContext.getGraphics().setRenderingHints(RENDER_HINTS);

    // Bounds are truncated to ints, so an x of 10.7 paints at 10.
    renderer.getRendererPane().paintComponent(paintContext.getGraphics(),
        getComponent(), renderer, (int) getX(), (int) getY(), (int) getWidth(),
        (int) getHeight(), true);

    paintContext.getGraphics().setRenderingHints(originalHints);
  }

}
