/*
 * Commits the refresh job's layering node into the job's mutable runtime from a cancellable
 * thread.
 */
package com.miretra.seaview.browser;

import com.miretra.util.cancel.CancellableThread;

class CompletionJob extends CancellableThread {
   final RefreshJob job;

   CompletionJob(RefreshJob refreshJob) {
      this.job = refreshJob;
   }

   @Override
   protected void execute() {
      this.job.runtime.commit(this.job.layering);
   }
}
