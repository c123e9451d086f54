/*
 * Slice view that takes its graph from the navigation event's supplemental value and adds two
 * grouping options. Both options delegate to an auto-level partitioner set in onGraphChanged: the
 * children option uses it as given and the parent option uses a clone limited to level 0. When the
 * selected graph is one of these partitioners, the partition panel switches to custom
 * partitioning.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.AutoLevelPartitioner;
import com.miretra.foundation.partition.PartitionNode;
import com.miretra.foundation.partition.PartitionSlot;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.SingleSelectionGroup;

import org.jdom.Element;

public class SliceGraphWindowlet extends GraphWindowlet {

  public SliceGraphWindowlet(RegionalController rc, Element options) {
    super(rc, options, TOO_BIG_MESSAGE);
  }

  /**
   * Delegates to the auto-level partitioner set by onGraphChanged; while none is set it prints a
   * warning and reports no partitioning.
   */
  private class CustomPartitioner implements Partitioner {
    AutoLevelPartitioner partitioner;

    public int getType() {
      return 4;
    }

    public String getName() {
      return "Custom partitioner";
    }

    public boolean partition(PartitionNode node) {
      if (partitioner != null)
        return partitioner.partition(node);
      else {
        System.err.println("[WARNING] Probable state error in SliceGraphWindowlet: auto-level partitioner not available");
        return false;
      }
    }

  }

  @Override
  protected void addGroupingMenu(ProjectBrowser browser, SingleSelectionGroup choicePanel) {

    choicePanel.addOption(browser.getFrame().getLabelFactory().createLabel("Group by parent", "group-by-parent.gif"),
        new CustomPartitioner());

    choicePanel.addOption(browser.getFrame().getLabelFactory().createLabel("Group by design", "group-by-design.gif"),
        new CustomPartitioner());
  }

  @Override
  protected void onGraphChanged(Partitioner graph) {
    // Reads the partitioners at selector positions 1 and 2 as the parent and children options.
    CustomPartitioner parentPartitioner = (CustomPartitioner) partitionSelector.getValue(1);
    CustomPartitioner childrenPartitioner = (CustomPartitioner) partitionSelector.getValue(2);

    if (graph != null) {
      childrenPartitioner.partitioner = (AutoLevelPartitioner) graph;
      // A clone is used so that setting max level 0 for the parent option leaves the children
      // option's partitioner unchanged.
      parentPartitioner.partitioner = (AutoLevelPartitioner) childrenPartitioner.partitioner.clone();
      parentPartitioner.partitioner.setMaxLevel(0);
    } else {
      // A null graph clears both delegates, so partition then warns and returns false.
      parentPartitioner.partitioner = null;
      childrenPartitioner.partitioner = null;
    }
  }

  private static final String TOO_BIG_MESSAGE = "<html>Graph too big. Try the <b>auto-partition</b> or <b>Group by</b> options on the toolbar for a more manageable view, or select <b>Show as Matrix</b>";

  @Override
  protected PartitionSlot createGraph(NavigationEvent ae) {
    // Any supplemental value that is not a PartitionSlot gives no graph.
    if (ae.getSupplemental() instanceof PartitionSlot)
      return (PartitionSlot) ae.getSupplemental();
    else
      return null;
  }

  @Override
  protected boolean hasPartitionModel() {
    return true;
  }

  @Override
  protected boolean hasDiagramPanel() {
    return false;
  }

  @Override
  protected void refreshGraph() {
    // Custom partitioning is on only while one of the two grouping options is selected.
    boolean custom = getSelectedGraph() instanceof CustomPartitioner;
    partitionPanel.setCustomPartitioning(custom);
  }

  /**
   * Double clicks do nothing in this view.
   */
  public void handleDoubleClick(HierarchyNode de) {
  }

}
