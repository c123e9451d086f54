/*
 * Table cell renderer that draws each cell with a Java class icon taken from the layering model's
 * image source. It colours elements flagged as new with the first purple feedback colour, draws
 * other cells in black, and uses white text when the row is selected.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.Element2;
import com.miretra.widgets.feedback.FeedbackColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ClassNodeRenderer extends DefaultTableCellRenderer {
   final DependencyEndpointNode node;

   ClassNodeRenderer(DependencyEndpointNode node) {
      this.node = node;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value,
                                                  boolean isSelected, boolean hasFocus, int row, int column) {
      JLabel tcr = (JLabel) super.getTableCellRendererComponent
            (table, value, isSelected, hasFocus, row, column);

      // The icon is set on every call because the renderer component is reused for all cells.
      setIcon
            (node.model.imageSource.getIcon("java/class.gif").getIcon());

      if (value instanceof Element2) {
         Element2 e = (Element2) value;

         tcr.setText(e.toString());

         if (e.isNew()) {
            tcr.setForeground
                  (isSelected ? Color.WHITE : FeedbackColors.purplePalette[0]);
         } else {
            tcr.setForeground
                  (isSelected ? Color.WHITE : Color.BLACK);
         }

      } else {
         // A value that is not an Element2 gets its toString text, or null text when the value is
         // null, in black or white.
         tcr.setText(value != null ? value.toString() : null);
         tcr.setForeground(isSelected ? Color.WHITE : Color.BLACK);
      }


      return tcr;
   }

}
