/*
 * Job that runs the windowlet's seeker over the current view tree and the spec navigator's current
 * entry, reporting a progress task named after the seeker, then hands completion to the event
 * thread.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.job.Job;
import com.miretra.util.job.Task;
import com.miretra.widgets.SwingInvoker;

class NotablesSeekTask extends Job {

  final PANotablesWindowlet windowlet;

  NotablesSeekTask(PANotablesWindowlet windowlet) {
    super("Seeking...", false, false);
    this.windowlet = windowlet;
  }

  @Override
  protected Object execute() {

    if (windowlet.regionalController.getHiView() == null) {
      return null;

    }

    Task ev = new Task(this, "Looking for " + windowlet.seeker.getName().toLowerCase());
    onTaskStart(ev);

    RegionalController rc = windowlet.regionalController;

    windowlet.seeker.seek(rc.getHiView(), rc.getBrowserController().getSpecNavigator().getCurrent());
    // onTaskEnd is called from NotablesSeekCompletion, so the task stays open until the title and
    // table are updated.
    SwingInvoker.invokeOnEdt(new NotablesSeekCompletion(this, ev));

    return null;
  }
}
