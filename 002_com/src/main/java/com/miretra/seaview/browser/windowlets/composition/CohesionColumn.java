/*
 * A narrow "C" column that shows each composition level's cluster spread as a percentage. Levels
 * without a breakout show 0.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.NumberCellRenderer;

import java.text.NumberFormat;

public class CohesionColumn extends CompositionColumn {

   public CohesionColumn(LevelList owner) {
      super(owner);
      this.levels = owner;
      this.setTitle("C");
      this.setPreferredWidth(40);
      this.setMaxWidth(40);
      this.setCellRenderer(new NumberCellRenderer(NumberFormat.getPercentInstance()));
   }

   public Object getValue(CompositionLevel level) {
      // For example, a clusterSpread of 0.75 renders as 75% through the percent formatter.
      if (level.breakout != null)
         return new Double(level.breakout.clusterSpread);
      return 0;
   }

   public String getTooltip() {
      return "<html><b>Cohesion</b><br>100% indicates that all nodes are connected,<br> i.e. there are no orphans at the given level";
   }

   final LevelList levels;

}
