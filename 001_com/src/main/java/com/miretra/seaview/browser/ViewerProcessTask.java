/*
 * Starts the external viewer process from a prepared command list. On failure it logs the error,
 * shows a message and opens the viewer configuration.
 */
package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;

class ViewerProcessTask extends com.miretra.util.thread.CancellableThread {

  final ArrayList command;
  final ViewerLauncher launcher;



  ViewerProcessTask( ViewerLauncher launcher, ArrayList commandList ) {
    this.launcher = launcher;
    this.command = commandList;
  }




  @Override
  protected void execute() {

    try {

      String[] cmdArray = new String[command.size()];
      for( int i=0; i<command.size(); i++ ) {
        cmdArray[i] = command.get(i).toString();
      }

      // A null environment and directory make the process inherit this process's environment and
      // working directory, and exec does not wait for the viewer to exit.
      Runtime.getRuntime().exec( cmdArray, null, null );

    } catch( Exception ex ) {
      HeadwayLogger.severe( " Error invoking external source viewer: " + ex.getMessage() );

      launcher.viewer.showError( "Invocation of external viewer failed. Please review configuration, and see log for details.", "show_source_invocation_of_external_viewer_failed" );
      launcher.viewer.controller.getSettings().getProvider().getAction( "src_cmdline_config" ).perform();
    }
  }
}
