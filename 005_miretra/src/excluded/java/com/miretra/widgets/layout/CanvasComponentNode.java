/*
 * A canvas node that draws a Swing component in place of its own shape. Subclasses supply the
 * component and size the node to that component's minimum size. Painting temporarily swaps in an
 * empty set of rendering hints and stamps the component through the host's renderer pane at the
 * node's bounds.
 */
package com.miretra.widgets.layout;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.util.HashMap;

public abstract class CanvasComponentNode extends PNode {
  protected final NodeContext host;
  /**
   * This hint set is empty, shared by all instances, and installed only for the duration of paint.
   */
  private static final RenderingHints renderHints = new RenderingHints(new HashMap());

  public CanvasComponentNode(NodeContext nodeContext) {
    this.host = nodeContext;
  }

  public abstract Component getComponent();

  protected final void fitToComponent(Component component) {
    setComponentSize(component, 0);
  }

  /**
   * The padding is added once to each dimension. For example, a minimum size of 80x20 with padding
   * 4 gives an 84x24 node.
   */
  protected final void setComponentSize(Component component, int padding) {
    Dimension minimumSize = component.getMinimumSize();
    setWidth(minimumSize.width + padding);
    setHeight(minimumSize.height + padding);
  }

  public void paint(PPaintContext pPaintContext) {
    // The caller's hints are saved here and put back after painting, so later drawing is
    // unaffected.
    RenderingHints renderingHints = pPaintContext.getGraphics().getRenderingHints();
    pPaintContext.getGraphics().setRenderingHints(renderHints);
    // Bounds are truncated to ints, so a node at x = 12.7 is drawn at x = 12.
    this.host.getRendererPane().paintComponent(pPaintContext.getGraphics(), getComponent(), this.host, (int)getX(), (int)getY(), (int)getWidth(), (int)getHeight(), true);
    pPaintContext.getGraphics().setRenderingHints(renderingHints);
  }
}
