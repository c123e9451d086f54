/*
 * Background job that applies an XS threshold configuration to a hierarchy model and then hands
 * the resulting view state to the event thread. execute prunes the model when needed, computes
 * metric entries from the root, builds a GraphRequest that carries the config, and posts it in a
 * ViewStateApplyRunnable that broadcasts through the regional controller. runJob submits the job
 * to the browser's job runner, logs a cancellation and reports any other failure to the user.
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
import com.miretra.util.job.Task;
import com.miretra.widgets.SwingInvoker;

public class XSConfigurationJob extends Job {

    final RegionalController controller;
    final ThresholdMetric config;
    final HierarchyModel model;
    private final GraphRequest request;

    public XSConfigurationJob(RegionalController controller, ThresholdMetric config, HierarchyModel model,GraphRequest request) {
        
        super("Applying XS Configuration", false, false);
        
        this.controller = controller;
        this.config = config;
        this.model = model;
        this.request = request;
    }

    @Override
    protected Object execute() {

        // clean up the model
        if (request!=null) {
            // Pruning runs only when the incoming request already carries a threshold metric, such
            // as a request this job broadcast earlier; a null request or any other supplemental
            // skips it.
            if (request.getSupplemental() instanceof ThresholdMetric) {
                Task cleanupEvent = new Task(this, "Cleaning up");
                // Each phase is bracketed by onTaskStart and onTaskEnd; if prune throws, the end
                // call is skipped.
                onTaskStart(cleanupEvent);
                TypedItemPruner builder = new TypedItemPruner();
                builder.prune(model);
                onTaskEnd(cleanupEvent);
            }
        }
        
        // now calculate metrics
        Task metricsEvent = new Task(this, "Calculating metrics");
        onTaskStart(metricsEvent);

        // The check comes after the metrics task starts, so a missing config throws
        // IllegalStateException while that task is still open.
        if (config==null) {
            throw new IllegalStateException();
        }
     
        config.getEntry(model.root, true, true);

        onTaskEnd(metricsEvent);

        // Keeps the earlier focus and selection if present; otherwise selects the top node. The
        // selection carries the applied configuration, which the offenders view analyses.
        GraphRequest newState=request!=null && request.getPrimary()!=null
            ? new GraphRequest(this,request.getPrimary(),request.getSecondary(),config)
            : new GraphRequest(this,model.getCollapsedRoot(),null,config);
        
        // execute itself returns null; the view changes only through this posted runnable.
        SwingInvoker.invokeOnEdt(
        new ViewStateApplyRunnable(this,newState));
        
        return null;
    }

    /**
     * Hands this job to the browser's job runner; Job.run itself is final.
     */
    public void runJob() {
        
        // A cancellation is logged at info level and any other exception is shown to the user with
        // its detail, so runJob does not throw either.
        try {
            controller.getBrowserController().getSettings().getContext().runJob(this);
            
        } catch (JobCancelledException x) {
            HeadwayLogger.info("Info-job was cancelled!");
            
        } catch (Exception e) {
            
            controller.getBrowserController().getApplication().getStatusReporter().showErrorWithDetail(
                    "An unexpected error was encountered during the metrics calculation process.", e);
        }
    }
}
