package com.miretra.widgets.birdseye;

import com.miretra.foundation.graph.ElementState;
import com.miretra.foundation.graph.Entity;
import com.miretra.foundation.graph.GraphElement;
import com.miretra.foundation.graph.Node;
import com.miretra.widgets.graph.NodePaints;
import com.miretra.widgets.graph.SelectionService;

import edu.umd.cs.piccolo.util.PAffineTransform;
import edu.umd.cs.piccolo.util.PBounds;
import edu.umd.cs.piccolo.util.PPaintContext;
import edu.umd.cs.piccolo.util.PPickPath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A box with a title bar and a frame around its content. The node can be
 * picked only on its title bar and frame.
 */
public class TitledNode extends PartitionNode {

   private final Node item;

   private final GraphCanvas canvas;

   private final JLabel label;

   private Paint paint = Color.BLUE;

   /**
    * Center of the bounds last passed to {@link #adjustBounds(PBounds)}.
    */
   private Point2D anchor;

   public TitledNode(GraphCanvas owner, Node item) {

      this.item = item;
      this.canvas = owner;

      label = new JLabel();
      label.setForeground(Color.WHITE);
      label.setHorizontalAlignment(SwingConstants.LEFT);
      label.setVerticalAlignment(SwingConstants.CENTER);
      label.setText(item.toString());
      // Needs item set, since refresh reads the owner entity; a null service is accepted.
      refresh(null);
   }

   /**
    * Remembers the center of the given bounds and enlarges them by room
    * for the title bar and the frame.
    */
   @Override
   public void adjustBounds(PBounds aBounds) {
      anchor = aBounds.getCenter2D();
      // The layout adds 32 px of width for the frame, and 34 + 8 px of height for the title bar
      // and frame.
      aBounds.width += 32;
      aBounds.height += 34 + 8;
   }

   /**@return the translation from the remembered center to the current center of the bounds*/
   @Override
   public PAffineTransform getAnchorTransform() {
      // Valid only after adjustBounds has set anchor; before that this throws.
      double deltax = getBoundsReference().getCenterX() - anchor.getX();
      double deltay = getBoundsReference().getCenterY() - anchor.getY();
      PAffineTransform transform = new PAffineTransform();
      transform.translate(deltax, deltay);
      return transform;
   }

   public java.awt.Paint getPaint() {
      return paint;
   }

   public void setPaint(Paint aPaint) {
      paint = aPaint;
   }

   @Override
   public GraphElement getEdge() {
      return item;
   }

   public Entity getEntity() {
      return item.getOwner().getEntity();
   }

   /**
    * Picks the paint from the state of the entity.
    */
   @Override
   public void refresh(SelectionService selService) {
      ElementState state = this.getEntity().getState();
      // Selection takes precedence over scope colouring.
      if (state.getSelectionLevel() == 1) {
         this.paint = NodePaints.SELECTED;
      }
      else {
         boolean asScope = state.getScopeLevel() == 1;
         this.paint = NodePaints.forEntity(this.getEntity(), asScope);
      }
   }

   public void paint(PPaintContext paintContext) {
      Graphics2D graphics = paintContext.getGraphics();
      graphics.setPaint(paint);
      PBounds box = this.getBoundsReference();
      PBounds b = new PBounds(box);
      //Title bar
      b.height = 16;
      graphics.fill(b);
      canvas.getCellRenderer().paintComponent(paintContext.getGraphics(), label,
            canvas, (int) getX() + 6, (int) getY(), (int) getWidth(), (int) b.getHeight(), true);

      //Bottom edge
      b.height = 6;
      b.y = box.y + box.height - 6;
      graphics.fill(b);

      //Left edge
      b.height = box.height;
      b.y = box.y;
      b.width = 6;
      graphics.fill(b);

      //Right edge
      b.x = box.x + box.width - 6;
      graphics.fill(b);
   }

   protected boolean pickAfterChildren(PPickPath path) {

      // Only the title bar and frame pick this node, so clicks inside the box reach the children
      // or the canvas.
      return (this.intersects(path.getPickBounds())) ? hitsScrollHandle(path.getPickBounds()) : false;
   }

   /**
    * Whether the pick bounds start on the title bar or the frame.
    */
   private boolean hitsScrollHandle(PBounds hit) {

      // Without pick bounds the node counts as hit.
      if (hit == null)
         return true;

      boolean hitsSometing = false;

      // The left and right frame columns are tested first, then the 16 px title bar and the bottom
      // edge; only the pick bounds' top-left corner is checked.
      double y = hit.getX() - getBoundsReference().getX();
      if (y < 6) {
         hitsSometing = true;
      }
      else if (y + 6 > getBoundsReference().getWidth())
         hitsSometing = true;
      else {
         y = hit.getY() - getBoundsReference().getY();
         if (y < 16)
            hitsSometing = true;
         else if (y + 6 > getBoundsReference().getHeight())
            hitsSometing = true;
      }

      return hitsSometing;

   }
}
