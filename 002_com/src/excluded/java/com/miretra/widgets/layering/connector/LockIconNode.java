/*
 * Diagram item that shows a lock icon for a row whose layer is private. The constructor registers
 * it with the selection and builds a JLabel only when a host component exists. getLockWidth and
 * layoutLock let the layout reserve space and place the label at the row's top-right corner. paint
 * stamps the label through the canvas's renderer pane.
 */
package com.miretra.widgets.layering.connector;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class LockIconNode extends DiagramItem {
   RowNode cell;
   DiagramCanvas diagram;
   JLabel lockLabel = null;

   /**
    * Clears the row and canvas references. toString and paint dereference them, so neither should
    * run after this.
    */
   @Override
   void prepare() {
      this.cell = null;
      this.diagram = null;
   }

   public LockIconNode(DiagramCanvas canvas, CellSelection selection, RowNode rowNode, int order) {
      this.cell = rowNode;
      this.diagram = canvas;
      this.order = order;
      selection.addItem(this);
      // No label is made when there is no host component or the layer is not private. getLockWidth
      // then returns 0, and layoutLock and paint do nothing.
      if (selection.view.getComponent() != null && rowNode.layer.isPrivate()) {
         this.lockLabel = new JLabel();
         this.lockLabel.setVerticalAlignment(1);
         this.lockLabel.setHorizontalAlignment(4);
         this.lockLabel.setIcon(selection.view.getComponent().getImage("lock_co.gif").getIcon());
      }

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
   public String toString() {
      return this.cell.layer.getVisibility();
   }

   public int getLockWidth() {
      return this.lockLabel != null ? this.lockLabel.getPreferredSize().width : 0;
   }

   public void layoutLock(Rectangle rect) {
      if (this.lockLabel != null) {
         Rectangle bounds2 = new Rectangle(rect);
         Dimension pd = this.lockLabel.getPreferredSize();
         bounds2.width = pd.width;
         bounds2.height = pd.height;
         // Right-aligns the label inside rect with a 2-pixel inset from the right and top. For
         // rect x=100, width=80 and a 16x16 label, x becomes 100+80-16-2=162 and y moves down 2.
         bounds2.x = bounds2.x + rect.width - bounds2.width;
         bounds2.x -= 2;
         bounds2.y += 2;
         this.placeInRect(bounds2);
      }

   }

   public void paint(PPaintContext paintContext) {
      // nothing is painted while scheduled activities are running
      if (this.getRoot().getActivityScheduler().getActivitiesReference().size() <= 0) {
         if (this.lockLabel != null) {
            this.lockLabel.setForeground(this.cell.renderer.foregroundFor(this.cell));
            paintContext.getGraphics().setRenderingHints(renderingHints);
            this.diagram.rendererPane.paintComponent(paintContext.getGraphics(), this.lockLabel, this.diagram, (int)this.getX(), (int)this.getY(), (int)this.getWidth(), (int)this.getHeight(), true);
         }

      }
   }
}
