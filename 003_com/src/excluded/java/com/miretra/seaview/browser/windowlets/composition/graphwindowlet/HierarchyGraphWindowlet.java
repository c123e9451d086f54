/*
 * Class hierarchy view that builds a HierarchyGraphSource from the first view builder's settings
 * for the navigated element with a fixed depth of 10. Partitioning and patterns are off, and a
 * double click navigates only into elements with children.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;

import org.jdom.Element;

public class HierarchyGraphWindowlet extends GraphWindowlet {

  public HierarchyGraphWindowlet(RegionalController rc, Element options) {
    super(rc, options, "<html>Graph too big. Select <b>Show as Matrix</b>");
  }

  @Override
  protected PartitionSlot createGraph(NavigationEvent ae) {
    // The depth 10 is fixed; no control changes it.
    return ae.getPrimary() == null ? null :
        new HierarchyGraphSource(browser.getContext().getBuildConfig().getViewBuilders()[0].getSettings(),
            ae.getPrimary(),
            10
        );
  }

  @Override
  public String getDefaultTitle() {
    return "Class hierarchy graph";
  }

  @Override
  protected int getInitialMode() {
    return 2;
  }

  @Override
  protected boolean supportsPartitioning() {
    return false;
  }

  @Override
  protected boolean supportsPatterns() {
    return false;
  }

  @Override
  protected boolean hasPartitionModel() {
    return true;
  }

  @Override
  protected boolean hasDiagramPanel() {
    return false;
  }

  public void handleDoubleClick(HierarchyNode de) {
    // Elements without children are ignored.
    if (de != null && !de.getChildren().isEmpty())
      regional.navigate(new NavigationEvent(this, de));
  }

}
