package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.Dependency;

import java.util.Collection;

public class ExpandOp extends DeleteOperation {

   public ExpandOp(Cell cell) {
      super(cell);
   }

   public ExpandOp(Dependency dependency) {
      super(dependency);
   }

   public ExpandOp(Collection cells) {
      super(cells);
   }

   @Override
   protected void deleteUnit(Cell cell) {
      // Only cells with a sub-grid are reset; other cells and all dependencies are left unchanged.
      if (cell.hasSubGrid())
         cell.reset();
   }

   @Override
   protected void deleteDependency(Dependency dependency) {
      //nothing
   }
}
