package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.xb.XBaseModel;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LoadModelTask;
import com.miretra.util.job.JobCancelledException;
import com.miretra.widgets.SwingInvoker;

/**
 * Loads the model of a snapshot on its own thread, marks what the current model adds to it and
 * makes it the controller's comparison model; the controller's listeners hear of the comparison on
 * the event thread. Without a snapshot the comparison ends and the marks are cleared.
 */
class CompareModelThread extends Thread {

  private final BrowserController controller;

  private final DepotEntry entry;

  CompareModelThread(BrowserController controller, DepotEntry entry) {
    this.controller = controller;
    this.entry = entry;
  }

  @Override
  public void run() {
    try {
      // the current model's items and dependencies that the snapshot lacks are marked new
      XBaseModel model = controller.getCurrentModel().getModel();
      // runJob blocks this thread while the snapshot loads; a cancel ends in the
      // JobCancelledException branch.
      if (entry != null)
        model.mergeFrom((XBaseModel) controller.getSettings().getContext().runJob(new LoadModelTask(entry)), false);
      else
        model.resetMarks(false);
      // The views' states are recomputed so they show the new marks.
      for (HierarchyModel view : controller.getCurrentModel().getViews())
        view.root.refreshStates();

      // Set before the event is queued, so listeners on the event thread see the new entry.
      controller.comparisonModel = entry;

      SwingInvoker.invokeOnEdt(new Runnable() {
        @Override
        public void run() {
          controller.fireProjectCompared();
        }
      });
    } catch (JobCancelledException jce) {
      // A cancel is only logged; no dialog is shown and the comparison model stays as it was.
      HeadwayLogger.info("Compare job was cancelled!");
    } catch (final Exception e) {
      HeadwayLogger.logStackTrace(e);
      // The error dialog is shown on the event thread, since this runs on its own thread.
      SwingInvoker.invokeOnEdt(new Runnable() {
        @Override
        public void run() {
          controller.getApplication().getStatusReporter()
              .showErrorWithDetail("The snapshot could not be compared.", e);
        }
      });
    }
  }
}
