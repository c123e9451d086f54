/*
 * Diagram item that stands for the gap between two cells, either of which may be null. It reports
 * layout gaps and margins as its depth and level, and it has no model, cell or parent item. It
 * paints a selection-colored bar only while it is marked during a drag.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringCell;
import com.miretra.widgets.layering.CellHit;
import com.miretra.widgets.layering.LayeringItem;
import com.miretra.widgets.layering.dnd.CellTransferable;

import edu.umd.cs.piccolo.PNode;
import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Rectangle;

public class NodeItem extends DiagramItem implements LayeringItem {
   private DiagramLayout layout;
   LayeringCell fromCell;
   LayeringCell toCell;

   @Override
   void prepare() {
      this.layout = null;
      this.fromCell = null;
      this.toCell = null;
   }

   @Override
   public final LayeringItem getParentItem() {
      return null;
   }

   @Override
   public boolean isHighlighted() {
      return false;
   }

   public NodeItem(DiagramLayout layout, LayeringCell fromCell, LayeringCell toCell, PNode parentNode) {
      this.layout = layout;
      this.fromCell = fromCell;
      this.toCell = toCell;
      this.order = layout.baseDepth;
      // The item is registered with the canvas only when at least one neighboring cell is given.
      // With both cells null it is still attached to parentNode but is never added to the canvas.
      if (this.fromCell != null || this.toCell != null) {
         layout.canvas.addItem(this);
      }

      if (parentNode != null) {
         parentNode.addChild(this);
      }

   }

   @Override
   public int getDepth() {
      return this.layout.getVerticalGap();
   }

   @Override
   public int getLevel() {
      // A gap with cells on both sides uses the horizontal margin. When either side is null, it
      // uses the general margin instead.
      return this.fromCell != null && this.toCell != null ? this.layout.getHorizontalMargin() : this.layout.getMargin();
   }

   @Override
   public Object getKey() {
      return this;
   }

   @Override
   public Object getModel() {
      return null;
   }

   @Override
   public LayeringCell getCell() {
      return null;
   }

   @Override
   public void setOverlay(CellHit hit) {
   }

   @Override
   public String toString() {
      return "Between cells: {" + this.fromCell + "} and {" + this.toCell + "}";
   }

   @Override
   public void applyBounds(Rectangle rect) {
      this.placeInRect(rect);
   }

   public void paint(PPaintContext paintContext) {
      // nothing is painted while scheduled activities are running
      if (this.getRoot().getActivityScheduler().getActivitiesReference().size() <= 0) {
         if (this.isMarked() && CellTransferable.isDragging()) {
            paintContext.getGraphics().setPaint(selectionColor);
            // The bar is inset 3 pixels on the left and ends 2 pixels short of the right edge. For
            // x=10 and width=40 it fills from 13 with width 35.
            paintContext.getGraphics().fillRect((int)this.getX() + 3, (int)this.getY(), (int)this.getWidth() - 5, (int)this.getHeight());
         }

      }
   }
}
