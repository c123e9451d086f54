/*
 * Keeps DeleteOperation's constructors and items but replaces update: each invalid Cell that has a
 * parent passes its pattern to that parent and is then removed with deleteUnit. Valid cells, cells
 * without a parent and non-Cell items are left alone.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Dependency;

import java.util.Collection;

public class MergeTextOp extends DeleteOperation {

   public MergeTextOp(Cell cell) {
      super(cell);
   }

   public MergeTextOp(Dependency dependency) {
      super(dependency);
   }

   public MergeTextOp(Collection cells) {
      super(cells);
   }

   @Override
   public void update() {
      for (Object item : items) {
         if (item instanceof Cell) {
            Cell cell = (Cell) item;
            Cell ancestor = cell.getParentCell();
            if (!cell.isValid() && ancestor != null) {
               // A non-blank parent pattern gets the cell's appended after a comma, e.g. "a" and
               // "b" give "a,b"; a blank one is replaced outright.
               String pattern = ancestor.getPattern().toString();
               if ((pattern != null) && (pattern.trim().length() > 0))
                  ancestor.setPatternString(pattern + "," + cell.getPattern());
               else
                  ancestor.setPattern(cell.getPattern());

               deleteUnit(cell);
            }
         }
      }
   }
}
