/*
 * Graph windowlet that shows the children of the navigated item as a graph. It has a side bar, and
 * its too-big message points to the auto-partition option.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.windowlets.composition.ChildGraphProvider;

import org.jdom.Element;

public class CompositionGraphWindowlet extends GraphWindowlet {

  private final static String TOO_BIG_MESSAGE =
      "<html>Graph too big. Try the <b>auto-partition</b> option"
       + " on the toolbar for a more manageable view, or select <b>Show as Matrix</b>";


  public CompositionGraphWindowlet(RegionalController c, Element element) {
    super(c, element, TOO_BIG_MESSAGE);
  }


  @Override
  protected PartitionInfo getGraphFor(NavigationEvent nav) {
    // Without a primary item there is no graph.
    return nav.getPrimary() != null ? new ChildGraphProvider(
        nav.getPrimary()) : null;
  }


  @Override
  protected boolean isNormalMode() {
    return true;
  }


  @Override
  protected boolean hasSideBar() {
    return true;
  }


  public void handleDoubleClick(Item item) {
    // Double-clicking an item with no children does nothing.
    if (item != null && !item.getChildren().isEmpty())
      host.navigateTo(new NavigationEvent(this, item));
  }
}
