/*
 * Toggles regional mode for the summary: the RegionalController is enabled exactly when the action
 * is deselected. The report is then regenerated on a new GenerateReportTask, but only if both a
 * report input and a report exist.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;

class ToggleRegionalAction extends SelectableHandler {

  ToggleRegionalAction(SummaryWindowlet windowlet, RegionalController rc) {
    super();
    this.windowlet = windowlet;
    this.use = rc;
  }

  @Override
  public void selectionChanged(Action action, boolean value) {

    use.setEnabled(!value);

    // Re-generate the report with the new settings
    if (windowlet.getReportInput() != null && windowlet.report != null) {
      GenerateReportTask task = new GenerateReportTask(windowlet, windowlet.getReportInput());
      task.start();
    }

  }

  final SummaryWindowlet windowlet;
  private final RegionalController use;

}
