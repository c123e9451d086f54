package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.foundation.hinode.HiNode;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom2.Element;

/**
 * <p>Title: CallGraphWindowlet extends GraphWindowlet for call graphs</p>
 * and implements ChangeListener
 * <p>Description: A window for a graph of the calls made to and from the
 * selected method, up to a call depth chosen with a spinner on the toolbar.
 */
public class CallGraphWindowlet extends GraphWindowlet implements ChangeListener {

  /**
   * Default call depth
   */
  private static int defaultDepth = 2;

  /**
   * Holds the number of levels of calls to be included in the graph,
   * from 1 to 99
   */
  private JSpinner depthSpinner;
  private SpinnerNumberModel depthModel;

  /**
   * Starts at the spinner's default value, so the first job uses the same depth the spinner shows.
   */
  private int depth = CallGraphWindowlet.defaultDepth;

  /**
   * Remembered so that a depth change can re-fire the last selection; null until findSubject runs
   * and after a view change.
   */
  private HiNode selectedRegion=null;

    public CallGraphWindowlet(RegionalController controller, Element e) {
    super(controller,e, "<html>Graph too big. Try reducing the <b>call depth</b>, or select <b>Show as Matrix</b>");
    getGoToProvider().setMask(55);
  } // end of Constructor

  @Override
  protected void viewTreeCleared(HierarchyModel view) {
    super.viewTreeCleared(view);
    // Dropped so that a later depth change does not re-fire a node from the previous view.
    selectedRegion = null;
  }

  /**
   * Provide the job for creating the graph, which in this case is a
   * CallGraphJob, i.e. the calls to and from the selected node
   * @param selection
   * @return a Partition for CallGraphJob;
   */
  @Override
  protected Partition findSubject(GraphRequest selection){

    //Coarse granularity or no HiNode selected, so no job
    if(browser.getCurrentModel().isStale() || selection.getPrimary()==null) return null;
    // Stored before the job is built so stateChanged can rebuild it with a new depth. The job
    // always takes the filter of the model's first view.
    selectedRegion = selection.getPrimary();

    //Create a new job to find the calls from this selection
    return new CallGraphJob(browser.getSettings().getLanguagePack().getAllViews()[0].getFilter(), selection.getPrimary(), depth);

  }

  @Override
  protected String getEmptyMessage(){
    return "Call Graph only available in Detailed Granularity";
  }

  @Override
  public String getCaption(){
    return "Call graph";
  }

  @Override
  protected boolean isPartitionable(){
    return false;
  }

  @Override
  protected boolean hasExplorerLink(){
    return false;
  }

  @Override
  protected int getDefaultMode(){
    return 3;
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
   * Add spinner specifying the call depth to the toolbar items.
   */
  @Override
  protected void addCustomItems(List toolbar){
    //Create the spinner
    depthModel = new SpinnerNumberModel(CallGraphWindowlet.defaultDepth, 1, 99, 1);
    // The model allows 1 to 99 in steps of 1 and starts at the default of 2.
    depthSpinner = new JSpinner(depthModel);
    depthSpinner.setEnabled(false);
    // This windowlet is the listener, so each new spinner value rebuilds the graph.
    depthSpinner.addChangeListener(this);

    //Add the spinner to the toolbar
    toolbar.add(new JLabel("Call depth "));
    toolbar.add(depthSpinner);
    // The blank label spaces the spinner from the next toolbar item.
    toolbar.add(new JLabel("  "));
  }

  @Override
  public void onLayerSelected(HiNode node){
    // A null node is ignored; any other node becomes the new selection, whether or not it has
    // children.
    if(node!=null) {
      regionalController.broadcast(new GraphRequest(this, node));
    }

  }

  @Override
  public void stateChanged(ChangeEvent e) {

    // Re-fires the remembered region so findSubject builds a new job. Going from 2 to 3 yields a
    // CallGraphJob with depth 3, which is not equal to the old job because equals compares depth.
    depth = depthModel.getNumber().intValue();
    regionalController.broadcast(new GraphRequest(this, selectedRegion));

  }

}
