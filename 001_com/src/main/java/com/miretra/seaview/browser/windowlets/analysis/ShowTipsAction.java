/*
 * Toggle that re-renders the stored report straight away on the calling thread, so the report's
 * TIPS parameter is read again from the show-tips button.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.widgets.actions.ToggleAction;

import javax.swing.Action;

class ShowTipsAction extends ToggleAction {
  final SummaryWindowlet summaryWindowlet;

  ShowTipsAction(SummaryWindowlet w) {
    this.summaryWindowlet = w;
  }

  @Override
  public void onToggle(Action _a, boolean _selected) {
    new ReportRenderTask(summaryWindowlet).execute();

  }
}
