/*
 * Call graph view that builds a CallGraphBuilder for the navigated element down to a call depth
 * chosen in a toolbar spinner. Changing the spinner stores the new depth and navigates again to
 * the last element, which rebuilds the graph with that depth. No graph is built in the project's
 * lite view.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.foundation.partition.PartitionSlot;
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

  private static final int MAX_DEPTH = 99;
  private static final int MIN_DEPTH = 1;

  /**
   * Static, so it is the starting depth for every instance and the spinner's initial value.
   */
  private static int defaultDepth = 2;
  private JSpinner depthSpinner;
  private SpinnerNumberModel depthModel;
  private int depth = defaultDepth;
  /**
   * Set by createGraph so that a depth change can navigate back to the same element.
   */
  private HierarchyNode selectedElement = null;

  public CallGraphWindowlet(RegionalController rc, Element options) {
    super(rc, options, "<html>Graph too big. Try reducing the <b>call depth</b>, or select <b>Show as Matrix</b>");
  }

  @Override
  protected PartitionSlot createGraph(NavigationEvent ae) {
    // In lite view, or with no primary element, null is returned and the stored element is left
    // unchanged.
    if (!browser.getProject().isLiteView() && ae.getPrimary() != null) {
      selectedElement = ae.getPrimary();
      return new CallGraphBuilder(browser.getContext().getBuildConfig().getViewBuilders()[0].getSettings(),
          ae.getPrimary(),
          depth);
    }
    return null;
  }

  @Override
  protected String getDefaultInfo() {
    return "Call Graph only available in Detailed Granularity";
  }

  @Override
  public String getDefaultTitle() {
    return "Call graph";
  }

  @Override
  protected boolean supportsPartitioning() {
    return false;
  }

  @Override
  protected boolean showsSelectionDetail() {
    return true;
  }

  @Override
  protected boolean supportsPatterns() {
    return false;
  }

  @Override
  protected int getInitialMode() {
    return 3;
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
  protected void addMenuItems(List list) {

    // Spinner range is 1 to 99 in steps of 1, starting at defaultDepth.
    depthModel = new SpinnerNumberModel(defaultDepth, MIN_DEPTH, MAX_DEPTH, 1);
    depthSpinner = new JSpinner(depthModel);
    depthSpinner.setEnabled(false);
    depthSpinner.addChangeListener(this);

    list.add(new JLabel("Call depth "));
    list.add(depthSpinner);
    list.add(new JLabel("  "));
  }

  public void handleDoubleClick(HierarchyNode de) {
    if (de != null)
      regional.navigate(new NavigationEvent(this, de));
  }

  /**
   * For example, moving the spinner from 2 to 3 sets depth to 3 and navigates to selectedElement
   * again; if nothing was navigated yet the event's primary is null and createGraph returns null.
   */
  public void stateChanged(ChangeEvent ce) {
    depth = depthModel.getNumber().intValue();
    regional.navigate(new NavigationEvent(this, selectedElement));
  }


}
