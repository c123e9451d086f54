/*
 * Holds a context, a model and a recalculate flag, and on execute hands the model and flag to the
 * context's moveModel. The action always reports itself not applicable.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Container2;
import com.miretra.foundation.layering.Context;
import com.miretra.foundation.layering.LayerAction;
import com.miretra.logging.HeadwayLogger;

public class MoveModelOp extends LayerAction {
  private final Context mover;
  private final Container2 model;
  private final boolean recalculate;
  
  public MoveModelOp(Context mover, Container2 model, boolean recalculate) {
    this.mover = mover;
    this.model = model;
    this.recalculate = recalculate;
  }

  public boolean isApplicable() {
    return false;
  }

  /**
   * Returns the model, or null (with a log message) if there is none.
   */
  public Container2 getModel() { 
    if (model!=null)
      return model;
    else {
      // A missing model is logged at info level rather than raised as an error.
      HeadwayLogger.info("Call to OpMoveModel::getModel before op performed, so will have to return null");
      return null;
    }
  }
  
  public void execute() {
    mover.moveModel(model, recalculate);
  }

  
}
