package com.miretra.seaview.browser;

import com.miretra.foundation.metric.TangleMeasurer;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;

/**
 * The state of the codemap of a browser session, read from the session's restructure outline: the
 * list of restructuring models (action lists) it edits, and the measurer that runs the notable
 * seekers over its view.
 */
public class CodemapState {

  private final BrowserRestructureListener outline;

  CodemapState(BrowserRestructureListener outline) {
    this.outline = outline;
  }

  /**
   * The holder of the restructuring models of the current project; null while no project is loaded.
   * Its model is the enabled action list.
   */
  public RestructureSetList getModelHolder() {
    // Read from the outline on each call, so it always follows the project loaded now.
    return outline.getSetList();
  }

  /**
   * The measurer that the notable seekers are added to; it is ready once it holds a seeker.
   */
  public TangleMeasurer getSeekerManager() {
    // Delegates on each call, as getModelHolder does.
    return outline.getGraph();
  }

}
