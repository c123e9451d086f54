/*
 * Column spec whose cells describe a dependency violation in words. The column width is fixed
 * once, from a left-aligned prototype renderer holding a long sample text.
 */
package com.miretra.assemblies.plugin.java;

import com.miretra.foundation.graph.vol.Element2;
import com.miretra.foundation.layering.runtime.LSRDependency;
import com.miretra.widgets.table.ColumnSpec;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class DependencyViolationRenderer extends ColumnSpec {
   final DefaultTableCellRenderer prototypeRenderer;

   final SeveritySettings severities;

   public DependencyViolationRenderer(SeveritySettings severities) {
      this.severities = severities;

      setTitle("  ");

      prototypeRenderer = new DefaultTableCellRenderer();

      prototypeRenderer.setText
         ("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxzzzzzzzzzzzzzzzzzzzzz");

      prototypeRenderer.setHorizontalAlignment
         (SwingConstants.LEFT);

      setCellRenderer(prototypeRenderer);

      // The width is the prototype text's preferred pixel width plus 10, so the column fits
      // sentences of about that length.
      setWidth(prototypeRenderer.getPreferredSize().width + 10);

      setTooltip("Severity");
   }

   @Override
   public Object getValue(Object rowObject) {
      // For example, a dependency whose target prints as X gives "Dependency on X violates
      // architecture", with " and is new" added when the row is also an Element2 flagged new. Any
      // row that is not a dependency gives null.
      if (rowObject instanceof LSRDependency) {
         StringBuffer sb = new StringBuffer();
         sb.append("Dependency on ");
         sb.append(((LSRDependency) rowObject).getTarget().toString());
         sb.append(" violates architecture");

         if ((rowObject instanceof Element2) && ((Element2) rowObject).isNew()) {
            sb.append(" and is new");
            return sb.toString();
         } else {
            return sb.toString();
         }

      }
      return null;
   }

}
