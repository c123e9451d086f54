package com.miretra.widgets.graphview;

import com.miretra.foundation.partition.AttributeHolder;
import com.miretra.foundation.partition.InferredEdge;
import com.miretra.widgets.controller.GraphController;
import com.miretra.widgets.icon.TagIcons;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.JLabel;

/**
 * A node that displays the weight and icon of an edge.
 */
public class LabelNode extends ComponentNode implements StyleableNode {

  /**
   * The edge this label is for.
   */
  private final InferredEdge component;

  /**
   * The label actually displayed on the canvas.
   */
  private final JLabel label;

  /**
   * The collection that generates icons for this edge's label.
   */
  private final TagIcons iconProvider;

  /**
   * A alpha composite used to render the label.
   */
  private static final AlphaComposite TRANSLUCENT = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

  /**
   * @param canvas
   *          The canvas this label is shown in.
   * @param component
   *          The edge this label is for.
   * @param iconProvider
   *          The collection that generates icons for this edge's label.
   */
  public LabelNode(GraphCanvas canvas, InferredEdge component, TagIcons iconProvider) {
    // component and iconProvider are assigned before applyStyle runs below, because it reads both;
    // it never uses its controller argument, so null is accepted.
    super(canvas);
    this.component = component;
    this.iconProvider = iconProvider;

    // create label
    label = new JLabel();
    // No gap between the icon and the weight text keeps the label compact.
    label.setIconTextGap(0);
    // The label is opaque, so its white background hides the edge line behind it.
    label.setOpaque(true);
    label.setHorizontalAlignment(JLabel.CENTER);
    label.setVerticalAlignment(JLabel.CENTER);

    // apply the initial icon, text and colors
    applyStyle(null);

    // fit bounds of canvas node to label size
    super.fitToComponentPadded(label, 1);

  }

  /*
   * (non-Javadoc)
   * @see com.miretra.widgets.graphview.ComponentNode#getComponent()
   */
  @Override
  public Component getComponent() {
    return label;
  }

  public AttributeHolder getModelNode() {
    return component;
  }

  /*
   * (non-Javadoc)
   * @see com.miretra.widgets.graphview.StyleableNode#applyStyle(com.miretra.widgets.controller.GraphController)
   */
  public void applyStyle(GraphController iconController) {
    // set icon
    label.setIcon(iconProvider.getIcon(component));

    // edge label font
    label.setFont(ArrowEdge.LABEL_FONT);

    // label text
    label.setText(NumberFormat.getInstance().format(component.getWeight()));

    // fixed background and font color
    Color background = Color.WHITE;
    // The colors are fixed here and ignore the controller; ArrowEdge.applyStyle sets the
    // foreground again right after calling this.
    Color color = Color.BLACK;

    label.setBackground(background);
    label.setForeground(color);

    // fit bounds of canvas node to label size
    super.fitToComponentPadded(label, 1);

  }

  public String getTooltipText() {
    return getModelNode().toString();
  }

  /*
   * (non-Javadoc)
   * @see
   * edu.umd.cs.piccolo.PNode#paint(edu.umd.cs.piccolo.util.PPaintContext
   * )
   */
  @Override
  public void paint(PPaintContext paintContext) {
    // Below high quality the label is drawn at 50% alpha, and the previous composite is restored
    // afterwards so later nodes are not drawn translucent.
    if (paintContext.getRenderQuality() != PPaintContext.HIGH_QUALITY_RENDERING) {
      Graphics2D g2 = paintContext.getGraphics();

      // get the current composite so the state can be restored
      Composite alpha = g2.getComposite();

      // set a translucent composite to enable underlying graphics to be
      // seen through if required
      g2.setComposite(TRANSLUCENT);

      // draw the label to the canvas
      super.paint(paintContext);

      // restore the initial state
      g2.setComposite(alpha);
    } else {
      super.paint(paintContext);
    }
  }

}
