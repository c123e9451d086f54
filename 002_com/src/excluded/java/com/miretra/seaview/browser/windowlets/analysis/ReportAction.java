/*
 * Regenerates the summary whenever the bound selectable action is toggled: each change, on or off,
 * starts a new ApplySummaryTask, and the selection value itself is not read.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.action.SelectableHandler;

import javax.swing.Action;

class ReportAction extends SelectableHandler {

  ReportAction(SummaryWindowlet windowlet) {
    super();
    this.windowlet = windowlet;
  }

  @Override
  public void selectionChanged(Action action, boolean value) {
    ApplySummaryTask task = new ApplySummaryTask(windowlet);
    task.execute();
  }

  final SummaryWindowlet windowlet;

}
