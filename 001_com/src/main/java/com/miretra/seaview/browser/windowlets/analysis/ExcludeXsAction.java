/*
 * Toggle handler that turns collaboration on the regional controller off while selected, then, if
 * the windowlet has a current view and a report transformer, recalculates the summary on a new
 * thread.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.actions.ToggleAction;

import javax.swing.Action;

class ExcludeXsAction extends ToggleAction {
  final RegionalController controller;

  final SummaryWindowlet summaryWindowlet;

  ExcludeXsAction(SummaryWindowlet w, RegionalController u) {
    this.summaryWindowlet = w;
    this.controller = u;
  }

  @Override
  public void onToggle(Action _a, boolean _selected) {
    this.controller.setCollaborationEnabled(!_selected);
    if (this.summaryWindowlet.getCurrentView() != null && this.summaryWindowlet.reportTransformer != null) {
      // The summary job starts from the current model's root view and hands itself to the job
      // runner.
      new Thread(new SummaryLoadTask(this.summaryWindowlet, this.summaryWindowlet.browser.getCurrentModel().getRootView())::runJob).start();

    }
  }
}
