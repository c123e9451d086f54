/*
 * Starts the external viewer from the command list built by ExternalViewerLauncher, where the
 * first element is the executable and the rest are its arguments. Any failure is logged, reported
 * through a dismissible dialog, and followed by opening the viewer configuration dialog.
 */
package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.Task;

import java.util.ArrayList;

class ProcessLaunchTask extends Task {

   ProcessLaunchTask(ExternalViewerLauncher launcher, ArrayList cmd) {
      this.launcher=launcher;     
      this.command=cmd;
   }
   
   final ExternalViewerLauncher launcher;
   private final ArrayList command;
   
   @Override
   protected void doRun() {   
      
      try {
         
         // Each element is copied with toString into its own array slot, so exec receives it as a
         // separate argument with no further splitting.
         String[] cmdArray = new String[command.size()];
         
         for(int i=0; i<command.size(); i++) {
            cmdArray[i] = command.get(i).toString();
         }
         
         // Null environment and directory mean the child inherits this process's environment and
         // working directory; exec returns without waiting for it.
         Runtime.getRuntime().exec(cmdArray, null, null);
         
      } catch (Exception e) {
   
       HeadwayLogger.severe(" Error invoking external source viewer: " + e.getMessage());
       
       launcher.owner.showError(
              "Invocation of external viewer failed. Please review configuration, and see log for details.", 
              "show_source_invocation_of_external_viewer_failed");        
       
       // automatically popup the configurator
       launcher.owner.browser.getWorkbench().getDialogs().get("src_cmdline_config").show();
       
    }
      
   }
}
