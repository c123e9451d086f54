package com.miretra.foundation.layering.operations;

import com.miretra.foundation.layering.AbstractLayer;
import com.miretra.foundation.layering.Grid;
import com.miretra.foundation.layering.LayeringModel;

import org.jdom.Element;

/**
 * Clears the models of a layering model and loads them again from XML
 * 
 */
public class ReloadDiagramOp extends AbstractLayer {
  public final LayeringModel model;
  public final Element xml;

  public ReloadDiagramOp(LayeringModel model, Element xml) {
    this.model = model;
    this.xml = xml;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public Grid getModel() {
    // Acts on the whole layering model rather than one grid, so no grid is returned.
    return null;
  }

  @Override
  public void update() {
    // Clearing first makes the XML replace the current models. If the load fails, the models are
    // left cleared.
    model.clearModels(false);
    model.load(xml);    
  }
}
