/*
 * Package view that keeps the flat package view's leaf-package filter but fills the tree with a
 * MetaPackageBuilder, which groups logical packages into meta-packages.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.impl.MetaPackageBuilder;

import java.util.List;

public class PackageView extends FlatPackageView {

  public String getName() {
    return "Package";
  }

  
  public String getIconPath() {
    return "java/metapackage.gif";
  }

  public String getDescription() {
    return "Flat package hierarchy augmented with meta-packages (groups of logical packages)";
  }

  
  
  protected void populate(ItemTree oldModel, ItemTree baseModel, List problems) {
    new MetaPackageBuilder(this).build(oldModel, baseModel);
  }
  
}
