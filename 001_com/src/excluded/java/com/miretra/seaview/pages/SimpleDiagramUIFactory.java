package com.miretra.seaview.pages;

import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerRenderer;

/**
 * Flat, non-detailed variant that draws cells with SeaviewNodeRenderer.
 */
public class SimpleDiagramUIFactory extends SeaviewDiagramUIFactory {

  public SimpleDiagramUIFactory(LanguagePack project, IconFactory factory, boolean showLevel) {
    super(project, factory, showLevel);
    setDetailed(false);
    setFlat(true);
  }
  
  @Override
  public LayerRenderer createRenderer() {
    return new SeaviewNodeRenderer(this);
  }
  
  @Override
  protected boolean isPhysicalMode() {
    return project.isSafe();
  }
  
}
