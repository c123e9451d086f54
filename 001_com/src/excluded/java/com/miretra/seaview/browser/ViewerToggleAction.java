package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.ToggleAction;

import javax.swing.Action;

/**
 * Switches source display on and off.
 */
public class ViewerToggleAction extends ToggleAction {
  
  
  final SourceViewerManager manager;
  

  
  public ViewerToggleAction( SourceViewerManager svm ) {
    super();
    
    manager = svm;
  }
  
  
  
  
  @Override
  public void onToggle( Action act, boolean flag ) {

    // Turning on shows the viewer and refreshes the target only when a show action exists. Turning
    // off disables every listener.
    if( this.isSelected2() ) {

      ButtonAction action = manager.getAction("src_viewer");
      if( action != null ) {
        action.performAction((Action) null);
        manager.refreshSource();
      }
    } else {
      for( int i=0; i<manager.listeners.size(); i++ ) {
        manager.listeners.get( i ).setEnabled( false );
      }
    }
  }
}
