/*
 * Refreshes one layering node in the mutable runtime, shows any problem text as a warning, then
 * commits the node on the event dispatch thread. The runtime reference is copied from the manager
 * at construction, so a later change to the manager's field does not affect a job already created.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.MutableRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.jobs.BackgroundJob;
import com.miretra.widgets.EdtUtils;

class RefreshJob extends BackgroundJob {
   public final MutableRuntime runtime;
   public final LayeringNode layering;
   final LayeringManager manager;

   RefreshJob(LayeringManager layeringManager, LayeringNode layering) {
      super("Refreshing", false, false);
      this.manager = layeringManager;
      this.runtime = layeringManager.runtime;
      this.layering = layering;
   }

   @Override
   protected Object doWork() {
      try {
         String problemMessage = this.runtime.refresh(this, this.layering);
         if (problemMessage != null) {
            EdtUtils.runOnEdt(new ProblemMessageJob(this, problemMessage));
         }

         // The commit is skipped only when the node is flagged and not present.
         if (!this.layering.isFlagged() || this.layering.isPresent()) {
            EdtUtils.runOnEdtAndWait(new CompletionJob(this));
         }
      } catch (Exception e) {
         HeadwayLogger.info("[LayeringManager] Op jobFinished failed " + e.getMessage());
         HeadwayLogger.logStackTrace(e);
      }

      return this.layering;
   }
}
