/*
 * A FlagSetOp that is ready at once and, on update, passes the parsed flag to
 * LocalRootExpandOp.apply.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Grid;

public class MarkOp extends FlagSetOp {
   public MarkOp(Grid model, String flag) {
      super(model, flag);
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public void update() {
      LocalRootExpandOp.apply(parseFlag());
   }

}
