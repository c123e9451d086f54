package com.miretra.seaview.browser.common.collab;

import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.seaview.browser.NavigationEvent;
import com.miretra.seaview.browser.NavigationListener;
import com.miretra.seaview.browser.NavigationListener2;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewFlags;
import com.miretra.util.tasks.BackgroundTask;
import com.miretra.widgets.Startup;

/**
 * Recomputes the collaboration chart whenever navigation lands on a new element, and clears it on
 * hover or activation.
 */
public class CollabSelectionHandler implements NavigationListener2, NavigationListener {

  /* where to place the results */
  private final CollabBarChart chart;

  private final RegionalController browser;

  /* saves what was last clicked on */
  private HierarchyNode currentElement = null;

  public CollabSelectionHandler(RegionalController browser, CollabBarChart chart) {

    this.browser = browser;
    this.chart = chart;

    // The cast selects the hierarchy-view listener registration for this object.
    browser.addHiViewListener((NavigationListener2) this);
    browser.addNavigationListener(this);

  }

  //////// Methods required for interface NavigationListener2 ////////
  /*
   * @see com.miretra.seaview.browser.NavigationListener2#onSelect(com.miretra.foundation.filter.Graph)
   */
  public void onSelect(Graph view) {
    // null the element as we want a fresh query from the codeview
    currentElement = null;
  }

  /*
   * @see com.miretra.seaview.browser.NavigationListener2#onHover(com.miretra.foundation.filter.Graph)
   */
  public void onHover(Graph view) {
    // clear the chart when hovering over something new
    currentElement = null;
    chart.setCollabResult(null);
  }

  public void onSelectWith(Graph view, ViewFlags flags) {
    // nothing to do
  }

  public void onHighlight(Graph view, ViewFlags vf) {
    // nothing to do
  }

  //////// end methods required for interface NavigationListener2 ////////

  public void navigated(NavigationEvent event) {
    // A repeat navigation to the same element is skipped, compared by identity. Clearing
    // currentElement on select or hover forces the next one to slice again.
    if (event.getPrimary() != null) {
      // non-null event
      if (event.getPrimary() != currentElement) {
        // and we have new event
        currentElement = event.getPrimary();
        // do the processing
        // this can be traumatic so we run in it's own thread
        (new SlicerThread(currentElement)).start();
      }
    }

  }

  /*
   * @see com.miretra.seaview.browser.NavigationListener2#onActivate(com.miretra.foundation.filter.Graph)
   */
  public final void onActivate(Graph graph) {
    onHover(graph);
    // null out the CollabSlicer that was attached to the main Graph
    graph.putAttachment(CollabSlicer.class, null);
  }

  private class SlicerThread extends Thread {

    private final HierarchyNode element;

    SlicerThread(HierarchyNode element) {
      this.element = element;
      setPriority(Thread.NORM_PRIORITY);
    }

    @Override
    public void run() {

      // The slicer is looked up per model, so the expensive build happens only on the first slice
      // after activation.
      CollabSlicer slicer = CollabSlicer.forModel(browser.getHost(), element.getTree());
      if (slicer != null) {
        final CollabResult result = slicer.slice(element);
        // force this back to swing
        Startup.runLater(new BackgroundTask() {
          @Override
          public void execute() {
            if (element == currentElement) {
              chart.setCollabResult(result);
            }
          }

        });
      }

    }

  }

}
