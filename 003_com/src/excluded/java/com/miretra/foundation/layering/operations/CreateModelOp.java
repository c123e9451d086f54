/*
 * Creates a grid on update: with no parent model it adds an empty grid to modelSource, otherwise
 * ModelCopier copies parentModel into modelSource using a fresh map. The created grid is kept and
 * returned by getModel; before update has run, getModel logs to standard error and returns null.
 * isAllowed and canMove return false, and isReady returns true.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.ModelCopier;

import java.util.HashMap;

public class CreateModelOp extends AbstractLayer {
   public final LayeringModel modelSource;
   public final Grid parentModel;

   @Override
   public boolean isAllowed() {
      return false;
   }

   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public boolean canMove() {
      return false;
   }

   private Grid createdModel;

   public CreateModelOp(LayeringModel modelSource, Grid parentModel) {
      super();
      this.modelSource = modelSource;
      this.parentModel = parentModel;
   }

   @Override
   public Grid getModel() {
      if (createdModel != null)
         return createdModel;

      System.err.println("Call to OpCreateModel::getModel before op performed, so will have to return null");
      return null;
   }

   @Override
   public void update() {
      createdModel =
            parentModel == null ? modelSource.addGrid() : ModelCopier.copyLayer(parentModel, modelSource, new HashMap());
   }

}
