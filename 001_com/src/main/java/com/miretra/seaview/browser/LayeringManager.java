package com.miretra.seaview.browser;

import com.miretra.foundation.codemap.CellKeyComputer;
import com.miretra.foundation.layering.EditContext;
import com.miretra.foundation.layering.LayeringDelegate;
import com.miretra.foundation.layering.LayeringModel;
import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.LayeringRuntimeAdapter;
import com.miretra.foundation.layering.NameFormatter;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.DepotEntry;
import com.miretra.seaview.ModelHolder;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobHook;
import com.miretra.widgets.SwingInvoker;
import com.miretra.widgets.frames.PerspectiveFrame;

/**
 * Specialised class to manage a layering system in the Browser UI.
 */
public class LayeringManager extends LayeringRuntimeAdapter implements NameFormatter, LayeringDelegate, ProjectLifecycleListener, JobHook, SessionState {

   /**
    * Registered with the runtime as a visitor whenever a runtime is installed.
    */
   protected final CellKeyComputer cellKeys = new CellKeyComputer();

   final BrowserController controller;

   /**
    * Either "arch" or "spec". LayeringRefreshTask also uses it as the frame key.
    */
   final String mode;

   /**
    * The runner of the last valid edit. A valid edit arriving while it is unfinished starts a runner
    * that waits for it, so the edits' jobs run one at a time, in order.
    */
   private LayeringUpdateRunner updateRunner = null;

   /**
    * Use mode "arch"
    */
   public LayeringManager(BrowserController controller) {
      this(controller, "arch");
   }

   /**
    * @param mode "arch" or "spec"; selects the layering system to manage
    */
   public LayeringManager(BrowserController controller, String mode) {

      this.controller = controller;
      this.mode = mode;

      controller.addLifecycleListener(this);
      controller.getSettings().getContext().addJobHook(this);
      controller.addStateListener(this);

   }

   @Override
   public void onProjectLoaded(ModelHolder model) {

      try {

         // Any other mode installs no runtime. A failure is logged and leaves the previous runtime
         // in place.
         if ("arch".equals(mode)) {
            setRuntime(((LayeringRuntime)controller.getCurrentModel().getSettings().getLayeringSystem()));
         } else if ("spec".equals(mode)) {
            setRuntime((LayeringRuntime)controller.getCurrentModel().getSettings().getPhysicalLayeringSystem());
         }

      } catch (Exception x) {
         HeadwayLogger.info("Error retrieving layering system from settings. Stack trace follows");
         HeadwayLogger.logStackTrace(x);
      }

   }

   @Override
   public void onProjectUnloaded(ModelHolder model) {
   }

   @Override
   public void onProjectSaved(ModelHolder model) {
   }

   @Override
   public void onProjectUpdated(ModelHolder model, DepotEntry updatedEntry) {
   }

   @Override
   public void onHiViewClosed(ModelHolder model) {
   }

   @Override
   public void onBroadcast(PerspectiveFrame broadcaster) {
   }

   @Override
   public void onHiViewOpened(ModelHolder model) {
      if (runtime != null) {
         // Only the violations are cleared; the runtime is kept.
         runtime.clearAllViolations();
      }
   }

   @Override
   public void onHiViewRefactored(ModelHolder model) {

      if (runtime != null) {
         runtime.clearDiagrams(true);
      }

      // After a refactor no runtime remains until the next onProjectLoaded installs one.
      runtime = null;

   }

   /**
    * Install a new runtime.
    */
   @Override
   public void setRuntime(LayeringRuntime value) {
      super.setRuntime(value);
      // Both this manager (as the runtime's update delegate) and cellKeys (as its flag
      // propagator) are installed on each install, in this order.
      runtime.setDelegate(this);
      runtime.setParent(cellKeys);
   }

   /**
    * Marks the current model as modified. A valid edit is applied by a
    * background job and null is returned; otherwise the runtime describes
    * the edit.
    */
   @Override
   public String describe(EditContext edit) {
      return update(edit);
   }

   /**
    * The NameFormatter form of the same hook.
    */
   @Override
   public String format(LayeringNode edit) {
      return update(edit);
   }

   /**
    * The runtime hands each edit here (this manager is its delegate).
    */
   @Override
   public String update(LayeringNode edit) {

      // Every edit, valid or not, marks the model modified.
      controller.getCurrentModel().setModified(true);

      if (edit.isLeaf()) {
         // The job records the runtime current at this moment, so onJobFinished can recognise jobs
         // from an earlier runtime.
         LayeringUpdateJob luJob = new LayeringUpdateJob(this, edit, getRuntime());
         updateRunner = new LayeringUpdateRunner(this, luJob, updateRunner);
         updateRunner.start();
         return null;
      } else {
         return runtime.updateModel(edit);
      }

   }

   /**
    * Process the completion of a job for layering. If this job was scheduled
    * for the current runtime and succeeded, do a refresh.
    */
   @Override
   public void onJobFinished(Job job, boolean success) {

      if (job instanceof LayeringUpdateJob) {

         LayeringUpdateJob upJob = (LayeringUpdateJob)job;

         // A job finished against a replaced runtime is ignored, so its edit is never applied to
         // the new runtime.
         if (upJob.runtime == runtime) {

            if (success) {
               // the model has been updated; refresh the view
               SwingInvoker.invokeOnEdt(new LayeringRefreshTask(this, upJob));
            } else {
               // A failed job is only logged; nothing is applied or shown.
               HeadwayLogger.info("[LayeringManager] Op job failed (not sure what to do)");
            }

         }

      }

   }

   @Override
   public void onJobStarted(Job job) {
   }

   /**
    * The diagrams of this layering system: its runtime.
    */
   @Override
   public LayeringModel getRulesModel() {
      return getRuntime();
   }

}
