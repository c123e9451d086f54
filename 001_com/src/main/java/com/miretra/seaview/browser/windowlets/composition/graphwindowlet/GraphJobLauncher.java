/*
 * Cancellable thread that hands a GraphPreparationWorker for the window and partition to the
 * settings context's runJob; any exception it throws is logged as severe and swallowed, so the
 * thread ends without rethrowing.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.partition.Partition;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.thread.CancellableThread;

/**
 * Launches the graph preparation for a job.
 */
class GraphJobLauncher extends CancellableThread {
  
  final Partition job;
  final GraphWindowlet windowlet;
  
  GraphJobLauncher(GraphWindowlet gw,Partition job){
    
    this.windowlet = gw;
    this.job = job;    
  }
  
  @Override
  protected void execute() {
    
    try {
      windowlet.browser.getSettings().getContext().runJob(
          new GraphPreparationWorker(windowlet,job));
    }
    catch(Exception e) {
      HeadwayLogger.severe("GraphWindowlet job failed: ",e);
    }
    
  }

}
