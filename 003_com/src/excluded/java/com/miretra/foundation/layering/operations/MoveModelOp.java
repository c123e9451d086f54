package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;

/**
 * Moves a grid within its layering model.
 */
public class MoveModelOp extends AbstractLayer {
   private final LayeringModel modelCollection;
   private final Grid model;
   private final boolean isTopLevel;

   public MoveModelOp(LayeringModel modelCollection, Grid model, boolean isTopLevel) {
      super();
      this.modelCollection = modelCollection;
      this.model = model;
      this.isTopLevel = isTopLevel;
   }

   @Override
   public boolean isReady() {
      return false;
   }

   @Override
   public Grid getModel() {
      // Returns the grid given at construction; null only when it was constructed with null.
      if (model != null)
         return model;

      System.err.println("Call to OpMoveModel::getModel before op performed, so will have to return null");
      return null;
   }

   @Override
   public void update() {
      // isTopLevel is passed straight to moveGrid.
      modelCollection.moveGrid(model, isTopLevel);
   }
}
