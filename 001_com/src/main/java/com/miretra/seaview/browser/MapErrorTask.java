/*
 * Shows an error dialog, parented to the application frame, for an exception that a MapOpThread
 * caught while running its job.
 */
package com.miretra.seaview.browser;

class MapErrorTask extends com.miretra.util.thread.CancellableThread {

  final MapOpThread parent;
  final Exception error;


  MapErrorTask( MapOpThread parent, Exception error ) {
    this.parent = parent;
    this.error = error;
  }




  @Override
  protected void execute() {

    new com.miretra.widgets.application.MessageDialog( "Map error", parent.manager.controller.getApplication().getFrame() ).showErrorWithDetail( "An error occurred during processing", error );
  }
}
