package com.miretra.seaview.browser;

import com.miretra.foundation.restructuring.api.IAction;
import com.miretra.foundation.restructuring.tangle.RestructureSetList;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the browser session of a controller. The controller makes one when it is built and
 * holds it for the session.
 */
public class SessionTracker {

  private final BrowserController controller;

  SessionTracker(BrowserController controller) {
    this.controller = controller;
  }

  /**
   * The language pack the session browses with.
   */
  public ClientLanguagePack getLanguagePack() {
    // Read through the settings on each call, so it always follows the settings' current pack.
    return controller.getSettings().getLanguagePack();
  }

  /**
   * The actions done in this session: the numbered actions of the active action list of the
   * current project, empty while no project is loaded.
   */
  public List<IAction> getActionHistory() {
    RestructureSetList sets = controller.getModelOutline().getSetList();
    // With no project loaded, each call returns a new empty list.
    if (sets == null)
      return new ArrayList<IAction>();
    return sets.getActions();
  }

}
