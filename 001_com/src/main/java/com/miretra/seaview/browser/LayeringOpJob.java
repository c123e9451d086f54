/*
 * Background job that applies one layering update to the runtime captured at construction, then
 * shows any resulting message and refreshes the map on the Swing thread. Errors are logged, and
 * the layering is returned either way.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.layering.LayeringNode;
import com.miretra.foundation.layering.runtime.LayeringRuntime;
import com.miretra.logging.HeadwayLogger;
import com.miretra.widgets.SwingInvoker;

class LayeringOpJob extends com.miretra.util.job.Job {

  public final LayeringRuntime runtime;
  public final LayeringNode layering;

  
  final LayeringManager2 manager;
  

  LayeringOpJob( LayeringManager2 manager, LayeringNode layer ) {
    super( "Refreshing", false, false );

    this.manager = manager;
    // Captured now, so a runtime swapped in later is never touched by this job; onJobFinished
    // compares against this value.
    this.runtime = manager.codemapRuntime;

    this.layering = layer;
  }




  @Override
  protected Object execute() {

    try {

      String opResult = runtime.applyUpdate( this, layering );

      if( opResult != null ) {
        // Messages are shown asynchronously. The final refresh waits on the EDT, so execute
        // returns only after complete() has run.
        SwingInvoker.invokeOnEdt( new MessageReportTask( this, opResult ) );
      }

      // The result is marked dirty unless the layering is flagged and not present.
      if( !layering.isFlagged() || layering.isPresent() ) {
        
        SwingInvoker.invokeAndWaitOnEdt( new RefreshResultTask( this ) );
      }
    } 
    catch ( Exception e ) {
      HeadwayLogger.info("[LayeringManager] Op jobFinished failed " + e.getMessage());
      HeadwayLogger.logStackTrace(e);
    }
     

    return layering;
  }


}
