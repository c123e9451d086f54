/*
 * A background job that recalculates the XS threshold metric over a hierarchy and shows the result
 * in the browser. run hands the job to the workspace's job manager. perform first prunes typed
 * items left by an earlier threshold-metric result, then calculates the new metric from the
 * project root. It then builds a graph request and passes it to ApplyResultTask through
 * EdtUtils.runOnEdt. A cancelled job is logged as info, and other failures go to the application's
 * error handler.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.metric.ThresholdMetric;
import com.miretra.foundation.metric.TypedItemPruner;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.JobStep;
import com.miretra.widgets.EdtUtils;

public class ApplyXSConfigJob extends Job implements Runnable {

  final RegionalController controller;
  final ThresholdMetric xsModel;
  final HierarchyModel project;
  /**
   * The page shown before; null when there is none. It decides both whether cleanup runs and which
   * page is rebuilt.
   */
  private final GraphRequest previous;

  public ApplyXSConfigJob(RegionalController controller,
      ThresholdMetric xsModel, HierarchyModel project, GraphRequest previous) {
    super("Applying XS Configuration", false, false);
    this.controller = controller;
    this.xsModel = xsModel;
    this.project = project;
    this.previous = previous;
  }

  @Override
  protected Object perform() {

    // cleanup old metrics results, if any
    if (previous != null
        && previous.getSupplemental() instanceof ThresholdMetric) {
      JobStep task = new JobStep(this, "Cleaning up");
      beginStep(task);
      new TypedItemPruner().prune(project);
      endStep(task);
    }

    // calculate new metric
    {
      JobStep task = new JobStep(this, "Calculating metrics");
      beginStep(task);
      // A missing metric stops the job before any calculation.
      if (xsModel == null)
        throw new IllegalStateException();
      xsModel.calculate(project.root, true, true);
      endStep(task);
    }

    // build the graph request for the result
    GraphRequest newPage;
    // With a previous page, the new view keeps that page's primary and secondary items; otherwise
    // it opens at the hierarchy's top level.
    if (previous != null)
      newPage = new GraphRequest(this, previous.getPrimary(),
          previous.getSecondary(), null);
    else
      newPage = new GraphRequest(this, project.getTopLevel(), null, null);

    // update gui
    EdtUtils.runOnEdt(new ApplyResultTask(this, newPage));
    return null;
  }

  @Override
  public void run() {
    try {
      controller.getBrowserController().getWorkspace().getJobManager().runJob(this);
    }
    catch (JobCancelledException e) {
      HeadwayLogger.info("Info-job was cancelled!");
    }
    catch (Exception ex) {
      controller.getBrowserController().getApplication().getErrorHandler().report(
          "An unexpected error was encountered during the metrics calculation process.",
          ex);
    }
  }

}
