/*
 * Composition graph view that builds a ChildGraphProvider for the navigated element and keeps a
 * narrow white thermometer panel linked to the regional controller. A double click navigates only
 * into elements that have children.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.common.collab.CollabBarChart;
import com.miretra.seaview.browser.common.collab.CollabSelectionHandler;
import com.miretra.seaview.browser.windowlets.composition.ChildGraphProvider;

import java.awt.Color;
import java.awt.Dimension;

import org.jdom.Element;

public class CompositionGraphWindowlet extends GraphWindowlet {

  public CompositionGraphWindowlet(RegionalController rc, Element options) {
    super(rc, options, TOO_BIG_MESSAGE);

    // Preferred size is 12 wide and 200 high, giving a thin vertical bar.
    overviewPanel.setPreferredSize(new Dimension(12, 200));
    overviewPanel.setBackground(Color.WHITE);
    // The handler is created for its link between the controller and the panel; no reference is
    // kept.
    new CollabSelectionHandler(rc, overviewPanel);
  }

  /**
   * The thermometer panel.
   */
  final CollabBarChart overviewPanel = new CollabBarChart();

  private static final String TOO_BIG_MESSAGE = "<html>Graph too big. Try the <b>auto-partition</b> option on the toolbar for a more manageable view, or select <b>Show as Matrix</b>";

  @Override
  protected PartitionSlot createGraph(NavigationEvent ae) {
    // No primary element gives no graph.
    return ae.getPrimary() == null ? null : new ChildGraphProvider(ae.getPrimary());
  }

  @Override
  protected boolean hasPartitionModel() {
    return true;
  }

  @Override
  protected boolean hasDiagramPanel() {
    return true;
  }

  public void handleDoubleClick(HierarchyNode de) {
    // Leaf elements are ignored, since they have no children to show.
    if (de != null && !de.getChildren().isEmpty())
      regional.navigate(new NavigationEvent(this, de));
  }

}
