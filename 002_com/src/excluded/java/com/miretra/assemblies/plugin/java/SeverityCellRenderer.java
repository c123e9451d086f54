/*
 * Column spec that shows each element's severity as padded text, using the new-violations severity
 * for elements flagged new and the violations severity otherwise. getValue also recolours the
 * single shared renderer, so the text colour follows the value computed most recently.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.Element2;
import com.miretra.widgets.table.ColumnSpec;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SeverityCellRenderer extends ColumnSpec {
   final DefaultTableCellRenderer renderer;

   final SeveritySettings severities;

   public SeverityCellRenderer(SeveritySettings severities) {
      this.severities = severities;

      setTitle("  ");

      renderer = new DefaultTableCellRenderer();

      // The renderer's text is a sample used only to size the column, which is its preferred width
      // plus 10 pixels. Its blue foreground stays until a known severity recolours it.
      renderer.setText("xxxxxx");
      renderer.setBackground(Color.GRAY);

      renderer.setForeground(Color.BLUE);
      renderer.setHorizontalAlignment(SwingConstants.CENTER);

      setCellRenderer(renderer);

      setWidth(renderer.getPreferredSize().width + 10);

      setTooltip("Severity");
   }

   @Override
   public Object getValue(Object rowObject) {
      // For example, a new element with a new-violations severity of "Warn" returns " Warn " and
      // sets the foreground to orange. A row that is not an Element2 returns null and leaves the
      // colour unchanged.
      if (rowObject instanceof Element2) {
         if (((Element2) rowObject).isNew()) {
            setSeverityColor(severities.newViolationsSeverity);

            return " " + severities.newViolationsSeverity + " ";
         } else {
            setSeverityColor(severities.violationsSeverity);

            return " " + severities.violationsSeverity + " ";
         }
      }
      return null;
   }

   /**
    * Only "Ignore", "Info", "Warn" and "Error" change the colour, each compared exactly. Any other
    * string keeps whatever colour was set last.
    */
   private void setSeverityColor(String severity) {

      if (severity.equals("Ignore"))
         renderer.setForeground(Color.LIGHT_GRAY);
      if (severity.equals("Info"))
         renderer.setForeground(Color.CYAN);
      if (severity.equals("Warn"))
         renderer.setForeground(Color.ORANGE);
      if (severity.equals("Error"))
         renderer.setForeground(Color.RED);
   }
}
