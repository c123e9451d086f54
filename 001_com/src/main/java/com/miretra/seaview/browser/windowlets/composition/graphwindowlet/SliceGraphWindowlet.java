package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.LevelPartitioner;
import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.partition.Partitioner;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.ToggleActionHandler;

import org.jdom2.Element;

/**
 * For the slice view of the graph, a choice of partition criteria is offered.
 */
public class SliceGraphWindowlet extends GraphWindowlet {

  public SliceGraphWindowlet(RegionalController controller, Element e) {
    super(controller, e,"<html>Graph too big. Try the <b>auto-partition</b> or <b>Group by</b> " +
        "options on the toolbar for a more manageable view, or select <b>Show as Matrix</b>");
  }

  /**
   * Adds the two group-by choices.
   */
  @Override
  protected void addCustomToolbar(BrowserController controller, ToggleActionHandler choice){
    // Each choice gets its own GroupByOption, which has no partitioner until onSubjectChanged
    // fills it.
    choice.addButton(
        controller.getApplication().getActionFactory().createAction("Group by parent", "group-by-parent.gif"),
        new GroupByOption(this)
        );
    choice.addButton(
        controller.getApplication().getActionFactory().createAction("Group by design", "group-by-design.gif"),
        new GroupByOption(this)
        );
  }

  /**
   * The design option uses the given partitioner, the parent option a copy
   * of it limited to level 0.
   */
  @Override
  protected void onSubjectChanged(Partitioner criterion){
    // Indexes 1 and 2 are expected to hold the parent and design options, in the order
    // addCustomToolbar added them. Otherwise the casts throw.
    GroupByOption parent = (GroupByOption)partitionControl.getValueAt(1);
    GroupByOption design = (GroupByOption)partitionControl.getValueAt(2);

    if(criterion!=null) {
      // The criterion must be a LevelPartitioner, or this cast throws.
      design.partitioner = (LevelPartitioner)criterion;
      // The parent option gets its own clone, so capping its level at 0 leaves the design
      // partitioner unchanged.
      parent.partitioner = (LevelPartitioner)design.partitioner.clone();
      parent.partitioner.setDepth(0);
    } else {
      // A null criterion clears both options, so their partition() then logs a warning and returns
      // false.
      parent.partitioner = null;
      design.partitioner = null;
    }
  }

  /**
   * The caller must supply the descriptor as supplemental data
   */
  @Override
  protected Partition findSubject(GraphRequest selection){
    // Only the supplemental data counts; the primary node is ignored. Any other supplemental
    // value, including null, gives no subject.
    if(selection.getSupplemental() instanceof Partition) {
      return (Partition)selection.getSupplemental();
    } else {
      return null;
    }
  }

  @Override
  public void onLayerSelected(HiNode node) {
    // Layer selections are ignored in this view.
    return;
  }

  @Override
  protected boolean isSelectionAware(){
    return true;
  }

  @Override
  protected boolean showsSidePanel(){
    return false;
  }

  /**
   * Show the groups' own names only when a group-by choice is selected
   */
  @Override
  protected void refreshState() {
    boolean isGroup = getSelectedGraph() instanceof GroupByOption;
    this.graphSettings.setCustomNames(isGroup);
  }
  
}
