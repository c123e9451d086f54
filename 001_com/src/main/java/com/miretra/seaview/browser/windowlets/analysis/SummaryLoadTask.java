/*
 * Background job that fills a report context from the browser's current model, settings, layering
 * runtimes and options, lets the report transformer collect into it, and then renders the result
 * on the same job. runJob logs cancellation and other failures instead of throwing them. An
 * exception inside execute is logged and the report view is shown with loading cleared, so the
 * panel leaves its loading state.
 */
package com.miretra.seaview.browser.windowlets.analysis;

import com.miretra.foundation.hinode.AbstractFilter;
import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.runtime.LSRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.seaview.pages.ProjectContext;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobCancelledException;
import com.miretra.util.job.Task;
import com.miretra.util.xml.XmlContext;

/**
 * Builds the report context for a scope as a job, then renders it; runJob() hands this job to the
 * application's runner.
 */
class SummaryLoadTask extends Job {
  final SummaryWindowlet summaryWindowlet;

  /**
   * Hierarchy view to report on; it is compared by identity with the slice and the default view.
   */
  final HierarchyModel scope;

  SummaryLoadTask(SummaryWindowlet w, HierarchyModel t) {
    super("Calculating summary", false, false);
    this.summaryWindowlet = w;
    this.scope = t;
  }

  /**
   * Hands this job to the browser's job runner; Job.run itself is final.
   */
  public void runJob() {
    try {
      this.summaryWindowlet.browser.getSettings().getContext().runJob(this);

    } catch (JobCancelledException j) {
      HeadwayLogger.info("Info-job was cancelled!");
    } catch (Exception e) {
      HeadwayLogger.severe("An unexpected error was encountered during the metrics calculation process.", e);
    }
  }

  @Override
  protected Object execute() {
    Task e = new Task(this, "Calculating summary");
    // onTaskStart and onTaskEnd bracket the work, and the finally block reports the end even after
    // a failure.
    onTaskStart(e);
    try {

      ProjectContext _sc = this.summaryWindowlet.reportTransformer.createReport(this.summaryWindowlet.browser.getApplication(), System.out, true);

      // The module-icon flag is also remembered on the windowlet as lastXsEnabled.
      summaryWindowlet.lastXsEnabled = this.summaryWindowlet.browser.getCurrentModel().getSettings().isShowAsModule();
      _sc.set("use-module-icon", summaryWindowlet.lastXsEnabled);

      // A snapshot's depot; a local project belongs to none.
      ModelHolder _current = this.summaryWindowlet.browser.getCurrentModel();
      _sc.setDepot(_current instanceof DepotEntry ? ((DepotEntry) _current).getDepot() : null);
      _sc.setProvider(this.summaryWindowlet.browser.getCurrentModel());
      // the open project's model and language pack: the collectors would otherwise load the model
      // again (and so drop its views)
      _sc.setXb(this.summaryWindowlet.browser.getCurrentModel().getModel());
      _sc.setLangpack(this.summaryWindowlet.browser.getSettings().getLanguagePack());

      _sc.setHv(this.scope);

      // Providers are compared with ==, so an equal but distinct object takes neither branch and
      // the scope stays only as the plain hierarchy view.
      if (this.scope.getProvider() == this.summaryWindowlet.regionalController.getSlice())
        _sc.setXsHv(this.scope);
      else if (this.scope.getProvider() == this.summaryWindowlet.browser.getSettings().getLanguagePack().getDefaultView())
        _sc.setHv(this.scope);

      // OPTIONS (user objects)
      if (!this.summaryWindowlet.excludeXsButton.getToggleHandler().isSelected2()) {
        this.copyUserObject(_sc, "xs-threshold-metric");
      }

      LSRuntime _rt = this.summaryWindowlet.browser.getModelNavigator().getLayeringRuntime();

      // With no runtime on the model navigator, a new runtime over a fresh LayeringModel is
      // supplied, so the context gets a runtime either way.
      if (_rt == null)
        _rt = new LSRuntime(new LayeringModel('!'), false);

      _sc.setLayeringRuntime(_rt);

      LSRuntime _physical_rt = this.summaryWindowlet.browser.getSpecNavigator().getLayeringRuntime();

      // Same fallback for the physical runtime from the spec navigator.
      if (_physical_rt == null)
        _physical_rt = new LSRuntime(new LayeringModel('!'), false);

      _sc.setPhysicalLayeringRuntime(_physical_rt);

      _sc.set("apply-active-set", Boolean.TRUE);

      _sc.setRestructureManager(this.summaryWindowlet.browser.getModelOutline());
      // The language pack's first dicer, the one the collectors fall back to.
      AbstractFilter[] _dicers = this.summaryWindowlet.browser.getSettings().getLanguagePack().getMenuItems();
      // An empty dicer array leaves the dicer null.
      _sc.setDicer(_dicers.length > 0 ? _dicers[0] : null);

      this.summaryWindowlet.reportTransformer.collect(_sc);

      // Loading is cleared before rendering, and ReportRenderTask clears it again in its finally
      // block.
      this.summaryWindowlet.contentPanel.setLoading(false);

      // render the report
      ReportRenderTask _task = new ReportRenderTask(this.summaryWindowlet, _sc);
      _task.run();

    } catch (Exception e1) {

      HeadwayLogger.logStackTrace(e1);
      this.summaryWindowlet.contentPanel.showReport();
      this.summaryWindowlet.contentPanel.setLoading(false);

    } finally {
      this.onTaskEnd(e);
    }
    return null;
  }

  /**
   * Copies an application property into the context under the same key; a missing value is logged,
   * then passed on as null anyway.
   */
  private void copyUserObject(XmlContext c, String key) {
    if (this.summaryWindowlet.browser.getApplication().getProperty(key) == null)
      HeadwayLogger.info("Unexpected state: " + key + " is not set as a user object");

    c.set(key, this.summaryWindowlet.browser.getApplication().getProperty(key));
  }
}
