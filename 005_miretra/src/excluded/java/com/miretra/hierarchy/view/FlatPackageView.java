/*
 * Logical view whose tree is filled by a PackageStructureBuilder and filtered to leaf packages;
 * PackageView extends it and swaps in a meta-package builder.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;
import com.miretra.foundation.views.structure.PackageStructureBuilder;

import java.util.List;

/**
 * Logical Java hierarchy with a flat package structure.
 */
public class FlatPackageView extends LogicalView {

  public String getName() {
    return "Flat Package";
  }

  
  public String getIconPath() {
    return "java/package.gif";
  }

  public String getDescription() {
    return "Logical Java hierarchy with a flat package structure";
  }

  

  public ViewFilter getFilter() {
    return PackageKinds.getInstance().voidKinds;
  }
  
  

  /**
   * Builds from the base model together with the previous tree; the problems list is not passed
   * on.
   */
  protected void populate(ItemTree oldModel, ItemTree baseModel, List problems) {
    new PackageStructureBuilder(this).build(oldModel, baseModel);
  }
  
}
