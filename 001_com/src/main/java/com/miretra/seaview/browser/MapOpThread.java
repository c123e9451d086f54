/*
 * Thread that runs one job through the settings context's job runner; if that throws, it posts a
 * MapErrorTask to the Swing thread to report it.
 */
package com.miretra.seaview.browser;

import com.miretra.util.job.Job;
import com.miretra.widgets.SwingInvoker;

class MapOpThread extends com.miretra.util.thread.CancellableThread {

  final Job job;
  final LayeringManager2 manager;





  MapOpThread( LayeringManager2 manager, Job job ) {
    this.manager = manager;
    this.job = job;
  }




  @Override
  protected void execute() {

    try {
      manager.controller.getSettings().getContext().runJob( job );
    } 

    catch( Exception ex ) {
      SwingInvoker.invokeOnEdt( new MapErrorTask( this, ex ) );
    }
  }
}
