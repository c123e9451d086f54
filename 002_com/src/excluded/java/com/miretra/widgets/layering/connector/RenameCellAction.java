/*
 * Rename action that is enabled only for exactly one selected LSRCell. buildOperation locates that
 * cell's diagram item and converts its corner to screen coordinates. It then returns a CellEditor
 * placed over the item, using the factory's label settings.
 */
package com.miretra.widgets.layering.connector;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.actions.CellEditor;
import com.miretra.foundation.layering.runtime.LSRCell;

import edu.umd.cs.piccolo.util.PAffineTransform;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

public class RenameCellAction extends DiagramOpActionHandler {
   final LayeringActions actions;

   public RenameCellAction(LayeringActions a) {
      super(a, a.repository.createAction("Rename Cell", "rename.gif"));
      this.actions = a;
      // 82 is KeyEvent.VK_R, stored under Action.MNEMONIC_KEY as the Swing mnemonic.
      super.getAction().putValue("MnemonicKey", 82);
   }

   @Override
   public void onChanged(LayeringItem[] selectedItems) {
      boolean enabled = false;
      if (selectedItems != null && selectedItems.length == 1 && selectedItems[0] instanceof LSRCell) {
         enabled = true;
      }

      super.setEnabled(this.actions.view.getDiagramModel() != null && enabled);
   }

   @Override
   protected LayeringNode buildOperation() {
      // This relies on onChanged having allowed only a single LSRCell selection; with any other
      // selection the cast would fail.
      LSRCell cell = (LSRCell)this.actions.view.getSelectedItems().get(0);
      DiagramItem labelNode = this.actions.view.diagramController.findItem(cell);
      PAffineTransform trans = this.actions.view.getCamera().getViewTransform();
      Rectangle labelRect = new Rectangle(labelNode.getBounds().getBounds());
      // Only the camera's view translation is applied, not its scale. This puts the rectangle in
      // host-component coordinates before its corner is converted to screen coordinates.
      labelRect.translate((int)trans.getTranslateX(), (int)trans.getTranslateY());
      Point p = new Point(labelRect.x, labelRect.y);
      SwingUtilities.convertPointToScreen(p, this.actions.view.getHostComponent());
      return new CellEditor(this.actions.view.getHostComponent(), this.actions.view.getDiagramModel(), cell, p, labelRect, this.actions.view.getDiagramFactory().getLabelSettings(), this.actions.view);
   }
}
