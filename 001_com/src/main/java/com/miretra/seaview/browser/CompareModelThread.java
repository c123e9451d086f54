package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.LoadModelTask;
import com.miretra.util.job.JobCancelledException;
import com.miretra.widgets.SwingInvoker;

/**
 * Loads the model of a snapshot on its own thread and makes it the controller's comparison model;
 * the controller's listeners hear of the comparison on the event thread. Without a snapshot the
 * comparison ends.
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
      if (entry != null)
        controller.getSettings().getContext().runJob(new LoadModelTask(entry));

      controller.comparisonModel = entry;

      SwingInvoker.invokeOnEdt(new Runnable() {
        @Override
        public void run() {
          controller.fireProjectCompared();
        }
      });
    } catch (JobCancelledException jce) {
      HeadwayLogger.info("Compare job was cancelled!");
    } catch (final Exception e) {
      HeadwayLogger.logStackTrace(e);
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
