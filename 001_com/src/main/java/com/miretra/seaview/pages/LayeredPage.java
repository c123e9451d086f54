/*
 * Diagram page factory that always reports its layer as visible and renders through ColouredLayer,
 * so cyclic layers show red.
 */
package com.miretra.seaview.pages;

import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerRenderer;

/**
 * A seaview page prepared to render itself as a layer visualization
 */
public class LayeredPage extends SeaviewDiagramUIFactory {

  public LayeredPage(LanguagePack language, IconFactory icons, boolean sidebar) {
    super(language, icons, sidebar);
  }

  public boolean isLayerVisible() {
    return true;
  }

  @Override
  public LayerRenderer createRenderer() {
    return new ColouredLayer(this);
  }

  /**
   * Physical mode follows the inherited project's isSafe flag.
   */
  @Override
  protected boolean isPhysicalMode() {
    return project.isSafe();
  }

}
