/*
 * Tracks the active set of the browser's current project and runs that set's evaluator against one
 * held model element. The listener registers itself with the browser when constructed. It picks up
 * the project's active set when a project is opened or loaded, and drops it when a project is
 * closed or unloaded. Call setElement before evaluate or evaluateAndRecord so the evaluator sees
 * the intended element. Evaluations mark the project dirty, and the recording path also tells the
 * browser that project data changed.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.activeset.ActiveSet;
import com.miretra.foundation.activeset.ActiveSetEntry;
import com.miretra.foundation.filter.ModelElement;
import com.miretra.seaview.ProjectModel;
import com.miretra.seaview.Snapshot;

public class ActiveSetListener implements ProjectListener2 {

  private final ProjectBrowser browser;
  private ActiveSet activeSet;
  private ModelElement element;

  public ActiveSetListener(ProjectBrowser browser) {
    this.browser = browser;
    browser.addProjectListener(this);
  }

  public void projectOpened(ProjectModel project) {
    projectLoaded(project);
  }

  public void projectLoaded(ProjectModel project) {
    try {
      // Any failure while reaching the settings leaves the listener with no active set instead of
      // propagating.
      activeSet = browser.getProject().getSettings().getActiveSet();
    } catch (Exception e) {
      activeSet = null;
    }
  }

  public void projectDecorated(ProjectModel project) {
  }

  public void projectCompared(ProjectModel project, Snapshot baseline) {

  }

  public void projectUpdated(ProjectModel model) {

  }

  public void projectUnloaded(ProjectModel project) {
    projectClosed(project);
  }

  public void projectClosed(ProjectModel project) {
    activeSet = null;
  }

  public ModelElement getElement() {
    return element;
  }

  public void setElement(ModelElement element) {
    this.element = element;
  }

  public ActiveSet getActiveSet() {
    return activeSet;
  }

  public String evaluate(ActiveSetEntry record) throws Exception {
    // An active set counts only when it is present and reports itself active.
    if (!hasActiveSet()) {
      return "No active set";
    }

    // The evaluator returns null when the record passes, and only then is the project marked
    // dirty. Any other message is returned unchanged.
    String error = activeSet.getEvaluator().check(element, record);
    if (error == null) {
      browser.getProject().setDirty(true);
      return null;
    }

    return error;
  }

  public boolean hasActiveSet() {
    if (activeSet != null) {
      return activeSet.isActive();
    } else {
      return false;
    }
  }

  public String evaluateAndRecord(ActiveSetEntry record) throws Exception {
    return doEvaluate(record, true);
  }

  private String doEvaluate(ActiveSetEntry record, boolean askChoice) throws Exception {
    // The project is marked dirty before the active-set check, so even a "No active set" result
    // leaves it dirty.
    browser.getProject().setDirty(true);
    if (hasActiveSet()) {

      // Listeners are told about the change before the evaluator applies the record, and askChoice
      // is passed through as given.
      browser.projectDataChanged(browser.getActivePlugin(), element);
      return activeSet.getEvaluator().apply(element, record, askChoice, true);
    }

    return "No active set";
  }

  public void refresh(boolean reset) {
    browser.getProject().setDirty(true);

    // A reset also notifies data listeners and resets the active plugin before the general update
    // event.
    if (reset) {
      browser.projectDataChanged(browser.getActivePlugin(), element);
      browser.getActivePlugin().reset();
    }

    browser.fireProjectUpdated();
  }

}
