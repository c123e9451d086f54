/*
 * Turns resolved source requests into external viewer invocations. Each request handed over
 * through setRequest is kept and launched at once, but launch does nothing until the launcher is
 * enabled. CmdLineViewer enables it, and turning the source toggle off disables it. Each launch
 * reads the viewer path and arguments from the source-viewers options again, so new settings apply
 * to the next request.
 */
package com.miretra.seaview.browser;

import com.miretra.util.properties.Options;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ViewerLauncher implements ProjectLifecycleListener, ViewerListener {

  CmdLineViewer viewer;


  private ViewerRequest request;
  boolean enabled;



  /**
   * Registers with the controller's project lifecycle and with its source viewer manager, which
   * hands each resolved request to its viewer listeners.
   */
  ViewerLauncher( CmdLineViewer viewer ) {
    this.viewer = viewer;
    viewer.controller.addLifecycleListener( this );
    viewer.controller.getControlPanel().listeners.add( this );
  }





  @Override
  public void setEnabled( boolean state ) {
    this.enabled = state;
  }




  public boolean isEnabled() {
    return enabled;
  }




  @Override
  public void setRequest( ViewerRequest c ) {
    request = c;
    launch();
  }






  public void launch() {

    if( !isEnabled() )
      return;

    if( request == null )
      return;



    Options options = viewer.controller.getApplication().getOptions().getOptions( "source-viewers" );

    String viewerPath = options.getString(CmdLineViewer.PATH_KEY);
    String args = options.getString(CmdLineViewer.ARGS_KEY);

    // A missing or blank path or argument string runs the configuration action instead of
    // launching.
    if( viewerPath == null || viewerPath.trim().length() == 0 || args == null || args.trim().length() == 0 ) {

      // configure required
      viewer.controller.getSettings().getProvider().getAction( "src_cmdline_config" ).perform();
      return;
    }


    // Fetched before the failure check because getSourceFile records a failure when no file is
    // found, and that check then keeps a null file from being used.
    com.miretra.util.path.PathEntry file = request.getSourceFile();



    if( request.getFailure() != null ) {
      viewer.showError( request.getFailure(), request.getKey() );
      return;
    }


    // invoke viewer
    ArrayList allArgs = new ArrayList();
    allArgs.add( viewerPath );

    StringTokenizer tok = new StringTokenizer( args, " " );
    String arg;

    while( tok.hasMoreTokens() ) {
      arg = tok.nextToken();

      // file
      arg = CmdLineViewer.replacePlaceholder( arg, CmdLineViewer.FILE_PLACEHOLDER, file.getPath() );

      // line
      arg = CmdLineViewer.replacePlaceholder( arg, CmdLineViewer.LINE_PLACEHOLDER, "" + file.getLine() );

      allArgs.add( arg );
    }



    new ViewerProcessTask( this, allArgs ).run();
    return;
  }









  // ProjectLifecycleListener implementation

  @Override
  public void onProjectLoaded( com.miretra.seaview.ModelHolder project ) {
  }

  @Override
  public void onProjectUnloaded( com.miretra.seaview.ModelHolder project ) {
  }

  @Override
  public void onProjectUpdated( com.miretra.seaview.ModelHolder project, com.miretra.seaview.DepotEntry entry ) {
  }

  @Override
  public void onProjectSaved( com.miretra.seaview.ModelHolder project ) {
  }

  @Override
  public void onHiViewOpened( com.miretra.seaview.ModelHolder project ) {
  }

  @Override
  public void onHiViewClosed( com.miretra.seaview.ModelHolder project ) {
  }

  @Override
  public void onHiViewRefactored( com.miretra.seaview.ModelHolder project ) {
    // A refactored view drops the kept request, so enabling the viewer later won't relaunch a
    // stale node.
    request = null;
  }


  @Override
  public void onBroadcast( com.miretra.widgets.frames.PerspectiveFrame src ) {
  }
}
