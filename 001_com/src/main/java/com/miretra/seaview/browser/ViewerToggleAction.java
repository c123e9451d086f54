package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;
import com.miretra.widgets.actions.ToggleAction;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Switches source display on and off.
 */
public class ViewerToggleAction extends ToggleAction {
  
  
  final SourceViewerManager manager;
  

  
  public ViewerToggleAction( SourceViewerManager svm ) {
    super();
    
    manager = svm;
  }
  
  
  
  
  /**
   * Makes this toggle the handler of the item's action and shows its state on the item; the item
   * is not kept, so a popup's items go with their menu.
   */
  public void addMenuItem( JMenuItem item ) {
    if( item.getAction() instanceof CommandAction ) {
      ((CommandAction) item.getAction()).setHandler( this );
    }
    item.setSelected( isSelected() );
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
