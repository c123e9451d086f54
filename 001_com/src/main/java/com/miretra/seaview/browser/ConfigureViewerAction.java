/*
 * Action that opens the external viewer settings in a new wizard dialog each time it runs, and
 * takes its displayed name from the manager's message bundle.
 */
package com.miretra.seaview.browser;

import javax.swing.Action;

public class ConfigureViewerAction extends com.miretra.widgets.actions.ButtonAction {


  
  final SourceViewerManager manager;
  

  public ConfigureViewerAction ( SourceViewerManager manager, BrowserController controller ) {
      super( controller.getApplication().getActionFactory().createAction( "Configure external viewer...", null ) );
      
      this.manager = manager;
      
      super.getAction().setName( manager.messages.getString("configure.external.viewer.text") );
  }    

  
  
  
  @Override
  public void performAction ( Action oArg ) {
    
    // The panel reads and writes the manager's options field, which getOptions2 loads.
    CmdLineViewerPanel panel = new CmdLineViewerPanel( manager.controller, manager.options );
    ViewerConfigDialog vcd = new ViewerConfigDialog( this, manager.controller.getApplication().getFrame(), panel );
    vcd.start( (Object) null );

  }  

}
