/*
 * A logical view that lists classes without package grouping; its filter admits only outer
 * classes, and populate adds nothing to the tree.
 */
package com.miretra.hierarchy.view;

import com.miretra.foundation.views.ItemTree;
import com.miretra.foundation.views.ViewFilter;

import java.util.List;

public class FlatClassView extends LogicalView {

  public String getName() {
    return "Flat class";
  }

  
  public String getIconPath() {
    return "java/class_public.gif";
  }

  public String getDescription() {
    return "Flat class structure with no packaging";
  }

  protected void populate(ItemTree oldModel, ItemTree baseModel, List problems) {}

  
  public ViewFilter getFilter() {
    return PackageKinds.getInstance().classMemberKinds;
  }

}
