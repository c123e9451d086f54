/*
 * Runnable posted to the Swing event thread after a build response without an error; it logs and
 * collapses all views back to their root through LsmViewFactory.
 */
package com.miretra.assemblies.seaview.standalone;

import com.miretra.assemblies.server.websockets.lsmapi.LsmViewFactory;
import com.miretra.logging.HeadwayLogger;

class ViewUpdateTask implements Runnable {

   final ServerResponseListener serverRespListener;

   ViewUpdateTask(ServerResponseListener serverRespListener){
      this.serverRespListener=serverRespListener;
   }

   @Override
   public void run() {
      HeadwayLogger.info("Updating views with new server BuildResult...");
      LsmViewFactory.collapseToRootAllViews();
   }
}
