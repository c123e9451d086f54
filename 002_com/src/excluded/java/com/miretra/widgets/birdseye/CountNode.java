/*
 * Shows an edge's count as a centered, opaque Swing label painted by a Piccolo node. The
 * constructor sets up the label once, then refresh fills in the icon, font, locale-formatted count
 * and fixed white-on-black colors and resizes the node to the label. paint dims the node to half
 * opacity unless the context renders at high quality.
 */
package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.widgets.graph.SelectionService;
import com.miretra.widgets.icons.IconProvider;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.text.NumberFormat;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label node showing the count of an edge.
 */
public class CountNode extends ComponentNode implements LayoutNode {

   private final Edge data;

   private final JLabel label;

   private final IconProvider iconProvider;

   /**
    * One composite is shared by all count nodes. With SRC_OVER at alpha 0.5 the label is blended
    * at half strength over whatever lies beneath it.
    */
   private static final AlphaComposite dimmed = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);

   public CountNode(GraphCanvas owner, Edge rel, IconProvider iconProvider) {
      super(owner);
      this.data = rel;
      this.iconProvider = iconProvider;
      label = new JLabel();
      label.setIconTextGap(0);
      label.setOpaque(true);
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setVerticalAlignment(SwingConstants.CENTER);
      // The label's minimum size depends on the icon, font and text set in refresh, so refresh
      // must run before the node is sized. The null selection service is not read by refresh.
      this.refresh(null);
      final int padding = 1;
      super.sizeToComponent(label, padding);
   }

   @Override
   public Component getComponent() {
      return label;
   }

   @Override
   public GraphElement getEdge() {
      return data;
   }

   /** Refresh from the model
    *
    */
   @Override
   public void refresh(SelectionService selService) {
      final Icon icon = iconProvider.getIcon(data);
      label.setIcon(icon);
      label.setFont(EdgeNode.LABEL_FONT);
      // NumberFormat.getInstance uses the default locale, so a count of 12345 shows as "12,345" in
      // an English locale, which also widens the label.
      label.setText(NumberFormat.getInstance().format(data.getCount()));

      Color c = Color.WHITE;
      Color foreg = Color.BLACK;

      label.setBackground(c);
      label.setForeground(foreg);
      final int padding = 1;
      // The node becomes the label's minimum size plus one pixel each way. A 40x15 label gives a
      // 41x16 node.
      super.sizeToComponent(label, padding);
   }

   @Override
   public String getDescription() {
      return getEdge().toString();
   }

   @Override
   public void paint(PPaintContext paintContext) {
      // Any render quality other than high, such as the low quality Piccolo may use while
      // interacting or animating, takes the dimmed path.
      if (paintContext.getRenderQuality() != PPaintContext.HIGH_QUALITY_RENDERING) {
         //Paint half transparent unless rendering in high quality
         final Graphics2D graphics = paintContext.getGraphics();

         Composite oldComposite = graphics.getComposite();
         graphics.setComposite(dimmed);
         super.paint(paintContext);

         // The old composite is restored so that nodes painted after this one are not dimmed.
         graphics.setComposite(oldComposite);
      } else {
         super.paint(paintContext);
      }
   }
}
