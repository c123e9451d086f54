/*
 * Moves the diagram within its layering model through moveDiagram, passing the top-level flag,
 * each time getLabel is called, and returns null. getRowSource returns the diagram, or logs to
 * standard error and returns null when none was given; isLeaf returns false.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.LayeringModel;

/**
 * Moves a grid within its layering model.
 */
public class MoveModelOp extends LayeringNode {
   private final LayeringModel modelCollection;
   private final Diagram model;
   private final boolean isTopLevel;

   public MoveModelOp(LayeringModel modelCollection, Diagram model, boolean isTopLevel) {
      super();
      this.modelCollection = modelCollection;
      this.model = model;
      this.isTopLevel = isTopLevel;
   }

   @Override
   public boolean isLeaf() {
      return false;
   }

   @Override
   public Diagram getRowSource() {
      if (model != null)
         return model;

      System.err.println("Call to OpMoveModel::getModel before op performed, so will have to return null");
      return null;
   }

   @Override
   public String getLabel() {
      modelCollection.moveDiagram(model, isTopLevel);
      return null;
   }
}
