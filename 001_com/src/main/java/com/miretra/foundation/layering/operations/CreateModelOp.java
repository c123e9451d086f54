/*
 * Produces a new diagram, either a copy of the base diagram made against the template model or a
 * fresh diagram added to the template, then optionally recolours it and wraps all its cells in one
 * cell. getLabel does the work and getEvaluation only returns the result, so calling getEvaluation
 * first logs and yields null.
 */
package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.Diagram;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.RuntimeCopier;
import com.miretra.logging.HeadwayLogger;

import java.util.Collection;
import java.util.HashMap;

public class CreateModelOp extends EditContext {

  public final LayeringModel template;

  public final Diagram baseModel;

  public final boolean colourise;

  public final boolean wrap;

  private Diagram model;

  public CreateModelOp(LayeringModel template, Diagram baseModel) {
    this(template, baseModel, false, false);
  }

  public CreateModelOp(LayeringModel template, Diagram baseModel, boolean wrap) {
    this(template, baseModel, wrap, false);
  }

  public CreateModelOp(LayeringModel template, Diagram baseModel, boolean wrap,
      boolean colourise) {

    this.template = template;
    this.baseModel = baseModel;

    this.colourise = colourise;
    this.wrap = wrap;

  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public boolean isCacheable() {
    return false;
  }

  @Override
  public Diagram getEvaluation() {

    if (model != null) {
      return model;
    }
    HeadwayLogger.info("Call to OpCreateModel::getModel before op performed, "
        + "so will have to return null");
    return null;
  }

  @Override
  public String getLabel() {

    // Each call builds another diagram and replaces the held one, with a new map passed to every
    // copy.
    model = baseModel != null ? RuntimeCopier.copyNode(baseModel, template,
        new HashMap()) : template.addDiagram();

    if (model.getRowCount() == 0) {
      model.setLocked(false);
    }

    if (colourise) {
      new RandomColourOp(model).getLabel();
    }

    if (wrap) {

      Collection cells = model.collectCells(false, false);

      // WrapCellsOp only runs when there are cells, since on an empty set its validateCells
      // returns "No cells to wrap" and nothing is wrapped.
      if (cells.size() > 0) {
        new WrapCellsOp(cells).getLabel();
      }

    }

    return null;

  }

}
