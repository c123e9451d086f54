/*
 * A sortable table of composition levels with four columns: level name, item count, cohesion and
 * tangledness. setLevels fills it from a level array.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.widgets.table.SortableTableModel;

import java.util.ArrayList;
import java.util.List;

public class LevelList extends SortableTableModel {

   public LevelList(LevelRenderer format) {
      super(false);
      this.addColumn(new LevelColumn(this, format));
      this.addColumn(new ItemCountColumn(this));
      this.addColumn(new CohesionColumn(this));
      this.addColumn(new TanglednessColumn(this));
   }

   /**
    * Populates from array, highest level first, skipping levels with one node or fewer.
    */
   public void setLevels(CompositionLevel[] levels) {
      List<CompositionLevel> list = new ArrayList<CompositionLevel>();
      if (levels != null) {
         // Walks from the last index down, so rows run highest level first. For example, node
         // counts [5, 1, 3] give rows for index 2 and then index 0.
         for (int i = levels.length - 1; i >= 0; i--) {
            if (levels[i].graph.getNodes().size() > 1)
               list.add(levels[i]);
         }
      }
      // A null array gives an empty table.
      super.setRows(list);
   }

}
