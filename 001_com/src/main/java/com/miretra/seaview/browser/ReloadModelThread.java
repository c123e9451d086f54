package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.LoadModelTask;
import com.miretra.seaview.ModelHolder;
import com.miretra.util.job.CancelledException;
import com.miretra.util.job.JobCancelledException;
import com.miretra.widgets.SwingInvoker;

/**
 * Reloads the controller's current model on its own thread. The load job runs through the
 * window's binder holder, and the controller's listeners hear of the loaded model on the event
 * thread.
 */
class ReloadModelThread extends Thread {

  final BrowserController controller;

  /**
   * The load mode: 0 reloads whatever is loaded, 1 rebuilds a lite model, 2 keeps the comparison.
   */
  final int options;

  /**
   * Set by the callers that reload after changing the project; the load keeps its dirty state.
   */
  final boolean clearContext;

  ReloadModelThread(BrowserController controller, int options, boolean clearContext) {
    this.controller = controller;
    this.options = options;
    this.clearContext = clearContext;
  }

  @Override
  public void run() {
    final ModelHolder model = controller.currentModel;
    if (model == null)
      return;

    // only a mode 2 reload keeps the snapshot compared against
    if (options != 2)
      controller.comparisonModel = null;

    try {
      controller.getSettings().getContext().runJob(new LoadModelTask(model, options, clearContext));

      SwingInvoker.invokeOnEdt(new ReloadCompletedRunnable(this));
    } catch (JobCancelledException | CancelledException jce) {
      model.destroyModel(0);
      HeadwayLogger.info("Load job was cancelled!");
    } catch (final Exception e) {
      model.destroyModel(0);
      HeadwayLogger.logStackTrace(e);
      SwingInvoker.invokeOnEdt(new ExceptionReporter(this, "A critical error was encountered building the model.", e));
    }
  }
}
