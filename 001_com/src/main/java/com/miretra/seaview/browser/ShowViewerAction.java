/*
 * Opens source for the current selection through whichever viewer the source-viewers options name
 * as default, but only while the manager's toggle is on.
 */
package com.miretra.seaview.browser;

import com.miretra.logging.HeadwayLogger;

import javax.swing.Action;

public class ShowViewerAction extends com.miretra.widgets.actions.ButtonAction {

  final SourceViewerManager manager;
  
  
 
  public ShowViewerAction( SourceViewerManager manager, BrowserController controller ) {     
    super( controller.getApplication().getActionFactory().createAction( "Show source viewer..." , manager.languagePack.getSourceViewerIcon()) );
    
    this.manager = manager;
  }
  
  
  
  
  
  @Override
  public void performAction( Action oArg ) {
    
    if( !(manager.getToggleAction().isSelected2()) ) {
      return;
    }
    
    
    // getOptions2 fills in a default when none is stored, so null here means the language pack
    // offers neither viewer action; any other unknown value does nothing.
    String defaultViewer = manager.getOptions2().getString("default-viewer");
    
    if (defaultViewer!=null) {
      if ( defaultViewer.equals("src_langpack_viewer") ) {
        manager.controller.getSettings().getProvider().getAction( "src_langpack_viewer" ).perform();
      }
      else {
        if ( defaultViewer.equals("src_cmdline_viewer") ) manager.controller.getSettings().getProvider().getAction( "src_cmdline_viewer" ).perform();
      }
    } else {
      HeadwayLogger.info( "[WARNING] No source viewer enabled." );      
    }
  }  
}
