/*
 * An operation node that, when its label is requested, asks the layering model to move the given
 * diagram and passes the flag through unchanged. The move is a side effect, and the label itself
 * is always null.
 */
package com.miretra.foundation.layering.actions;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.logging.HeadwayLogger;

/**
 * Moves the specified diagram within the layering model.
 *
 *
 * @arch Layering Service
 */
public class MoveModelOp extends LayeringNode {

  private final LayeringModel modelCollection;
  private final Diagram model;
  private final boolean flag;

  public MoveModelOp(LayeringModel modelCollection, Diagram model, boolean flag) {
    this.modelCollection = modelCollection;
    this.model = model;
    this.flag = flag;
  }
  
  public boolean isLeaf() {
    return false;
  }

  /**
   * Only a null diagram reaches the logging branch, and null is then returned as the row source.
   */
  public Diagram getRowSource() {
    if (model != null) {
      return model;
    } else {
      HeadwayLogger.info("Call to OpMoveModel::getModel before op performed, so will have to return null");
      return null;
    }
  }

  public String getLabel() {
    modelCollection.moveDiagram(model, flag);
    return null;

  }
}
