/*
 * Marks the job's layering dirty in the runtime the job captured, and is run and awaited on the
 * Swing thread.
 */
package com.miretra.seaview.browser;

class RefreshResultTask extends com.miretra.util.thread.CancellableThread {

  final LayeringOpJob job;


  RefreshResultTask( LayeringOpJob job ) {
    this.job = job;
  }




  @Override
  protected void execute() {
    job.runtime.markDirty( job.layering );
  }
}
