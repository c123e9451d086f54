/*
 * Diagram item that draws the expand/collapse marker beside a row. The constructor asks
 * OpExpandCollapseBase for the row's label under the handler's expansion state and maps it to a
 * one-character symbol and a sized JLabel. layoutMarker places that label near the row's top-left
 * corner, and paint draws it only when the factory shows expand markers.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.actions.OpExpandCollapseBase;

import edu.umd.cs.piccolo.util.PPaintContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;

public class ParentItem extends DiagramItem {
   private DiagramCanvas diagram;
   RowNode cell;
   String relationText = null;
   String markerSymbol = null;
   JLabel markerLabel = null;
   /**
    * Number of pixels layoutMarker raises the marker by. The constructor sets it per symbol, and
    * it stays 0 when there is no marker.
    */
   int verticalOffset;

   @Override
   void prepare() {
      this.diagram = null;
      this.cell = null;
   }

   public ParentItem(DiagramCanvas canvas, CellSelection selection, RowNode rowNode, int order, boolean cancheck) {
      this.diagram = canvas;
      this.cell = rowNode;
      this.order = order;
      selection.addItem(this);
      this.relationText = OpExpandCollapseBase.labelFor(rowNode.getCell(), selection.handler.expansionState, cancheck);
      // Any label other than the three known ones leaves markerSymbol null. Then no JLabel is
      // made, getMarkerWidth returns 0 and paint draws nothing.
      if (this.relationText.equals(OpExpandCollapseBase.collapseLabel)) {
         this.markerSymbol = "-";
      } else if (this.relationText.equals(OpExpandCollapseBase.expandLabel)) {
         this.markerSymbol = "+";
      } else if (this.relationText.equals(OpExpandCollapseBase.physicalExpandLabel)) {
         this.markerSymbol = "*";
      }

      if (this.markerSymbol != null) {
         if ("-".equals(this.markerSymbol)) {
            // The minus sign is rendered through an HTML pre block and gets the largest raise, 12
            // pixels; plus gets 4 and the star gets 2.
            this.markerLabel = new JLabel("<html><pre>-");
            this.verticalOffset = 12;
         } else {
            this.markerLabel = new JLabel(this.markerSymbol);
            this.verticalOffset = "+".equals(this.markerSymbol) ? 4 : 2;
         }

         this.markerLabel.setVerticalAlignment(1);
         this.markerLabel.setHorizontalAlignment(4);
         Dimension d = this.markerLabel.getPreferredSize();
         this.markerLabel.setSize(d);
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

   public RowNode getCell() {
      return this.cell;
   }

   @Override
   public String toString() {
      return String.valueOf(this.relationText) + " " + this.cell.getCell().getDisplayName();
   }

   public int getMarkerWidth() {
      return this.markerLabel != null ? this.markerLabel.getPreferredSize().width : 0;
   }

   public void layoutMarker(Rectangle rect) {
      if (this.markerLabel != null) {
         Dimension pd = this.markerLabel.getPreferredSize();
         Rectangle bounds2 = new Rectangle(rect);
         bounds2.width = pd.width;
         bounds2.height = pd.height;
         bounds2.x += 5;
         bounds2.y += 5;
         // Moves the label 5 pixels right and 5 down, then raises it by verticalOffset. For rect
         // at (20,30), a minus marker lands at (25,23) and a plus at (25,31).
         bounds2.y -= this.verticalOffset;
         this.placeInRect(bounds2);
      }

   }

   public void paint(PPaintContext paintContext) {
      // A null diagram means prepare has already cleared this item, so painting is skipped.
      if (this.diagram != null) {
         // nothing is painted while scheduled activities are running
         if (this.getRoot().getActivityScheduler().getActivitiesReference().size() <= 0) {
            if (this.markerLabel != null && this.diagram.getDiagramFactory().isShowExpandMarkers()) {
               this.markerLabel.setForeground(this.cell.renderer.foregroundFor(this.cell));
               paintContext.getGraphics().setRenderingHints(renderingHints);
               this.diagram.rendererPane.paintComponent(paintContext.getGraphics(), this.markerLabel, this.diagram, (int)this.getX(), (int)this.getY(), (int)this.getWidth(), (int)this.getHeight(), true);
            }

         }
      }
   }
}
