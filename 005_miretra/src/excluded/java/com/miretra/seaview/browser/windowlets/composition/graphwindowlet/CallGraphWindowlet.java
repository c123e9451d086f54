/*
 * Graph windowlet that shows a call graph around the navigated item. The graph is built from the
 * first view builder's model, to a depth chosen with a spinner in the menu. getGraphFor stores the
 * primary item so that a change of depth can navigate to it again. In lite view, or when there is
 * no primary item, no graph is built and the empty message asks for detailed granularity.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.PartitionInfo;
import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.RegionalController;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

public class CallGraphWindowlet extends GraphWindowlet implements ChangeListener {

  static final private int MAX_DEPTH = 99;
  static final private int MIN_DEPTH = 1;
  /**
   * Static, so it is shared by every instance. Both the starting depth and the spinner's start
   * value come from it.
   */
  static private int defaultDepth = 2;


  private JSpinner depthSpinner;
  private SpinnerNumberModel depthModel;
  /**
   * Read each time getGraphFor builds a new source, so a depth change takes effect on the next
   * navigation.
   */
  private int depth = defaultDepth;
  
  /**
   * Null until the first navigation outside lite view. stateChanged navigates to it again.
   */
  private Item selectedNode = null;

  public CallGraphWindowlet(RegionalController c, Element element) {
	    super(c, element, "<html>Graph too big. Try reducing the <b>call depth</b>, or select <b>Show as Matrix</b>");
  }


  @Override
  protected PartitionInfo getGraphFor(NavigationEvent nav) {
  		
   	if (!browser.getCurrentModel().isLiteView() && nav.getPrimary() != null) {
   		selectedNode = nav.getPrimary();
   	  return new CallGraphSource(browser.getContext().getViewConfig().getViewBuilders()[0].getModel(), nav.getPrimary(), depth);
    }
    return null;
  }


  @Override
  protected String getEmptyMessage() {
    return "Call Graph only available in Detailed Granularity";
  }


  @Override
  public String getDefaultTitle() {
    return "Call graph";
  }


  @Override
  protected boolean hasPartitioner() {
    return false;
  }


  @Override
  protected boolean shouldSelectNode() {
    return true;
  }


  @Override
  protected boolean hasPatterns() {
    return false;
  }


  @Override
  protected int getInitialEdgeLimit() {
    return 3;
  }


  @Override
  protected boolean isNormalMode() {
    return true;
  }


  @Override
  protected boolean hasSideBar() {
    return false;
  }


  @Override
  protected void addMenuItems(List list) {
    // Allows depths from 1 to 99 in steps of 1, starting at defaultDepth. Each call makes a new
    // model, and stateChanged reads whichever model was made last.
    depthModel = new SpinnerNumberModel(defaultDepth, MIN_DEPTH, MAX_DEPTH, 1);
    depthSpinner = new JSpinner(depthModel);
 	depthSpinner.setEnabled(false);
    // Each change of the spinner calls stateChanged, which rebuilds the graph.
    depthSpinner.addChangeListener(this);
    list.add(new JLabel("Call depth "));
    list.add(depthSpinner);
    list.add(new JLabel("  "));
  }


  public void handleDoubleClick(Item item) {
    if (item != null) {
      // Any item is navigated to, including one with no children.
      host.navigateTo(new NavigationEvent(this, item));
    }
  }


  public void stateChanged(ChangeEvent e) {
    // For example, moving the spinner from 2 to 3 sets depth to 3. Navigating to selectedNode
    // again then makes getGraphFor build a source of depth 3. If selectedNode is still null, the
    // event has no primary item and no graph is built.
    depth = depthModel.getNumber().intValue();
    host.navigateTo(new NavigationEvent(this, selectedNode));
  }
}
