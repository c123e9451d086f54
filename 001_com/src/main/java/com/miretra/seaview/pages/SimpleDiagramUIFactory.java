/*
 * Factory for flat, non-detailed codemap diagrams drawn by SeaviewNodeRenderer. Physical icons
 * here depend only on the language pack, so setPhysicalMode does not affect them. The class holds
 * its own display settings with plain accessors.
 */
package com.miretra.seaview.pages;

import com.miretra.seaview.LanguagePack;
import com.miretra.widgets.icons.IconFactory;
import com.miretra.widgets.layering.LayerRenderer;

public class SimpleDiagramUIFactory extends SeaviewDiagramUIFactory {

  /*
   * Codemap display settings that the codemap viewer saves, restores and hands to its toolbar.
   */
  private boolean showRedBorder = false;
  private boolean minimiseDiagramSpace = false;
  private boolean underlineNewItems = false;
  /**
   * Stored as given; no range is checked.
   */
  private int dependencies = 0;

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
  
  /**
   * These accessors use this class's own showRedBorder field, separate from the one in
   * SeaviewDiagramUIFactory.
   */
  public boolean isShowRedBorder() {
    return showRedBorder;
  }

  public void setShowRedBorder(boolean showRedBorder) {
    this.showRedBorder = showRedBorder;
  }

  public boolean isMinimiseDiagramSpace() {
    return minimiseDiagramSpace;
  }

  public void setMinimiseDiagramSpace(boolean minimise) {
    this.minimiseDiagramSpace = minimise;
  }

  public boolean isUnderlineNewItems() {
    return underlineNewItems;
  }

  public void setUnderlineNewItems(boolean underline) {
    this.underlineNewItems = underline;
  }

  public int getDependencies() {
    return dependencies;
  }

  public void setDependencies(int dependencies) {
    this.dependencies = dependencies;
  }
}
