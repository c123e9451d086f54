/*
 * Single-panel wizard dialog for the viewer settings panel. Hiding it clears its data, releases
 * the panel and drops it, so each configuration run builds a new dialog.
 */
package com.miretra.seaview.browser;

import javax.swing.JFrame;

class ViewerConfigDialog extends com.miretra.widgets.wizard.SinglePanelWizardDialog {

  
  final ConfigureViewerAction action;
  
  private CmdLineViewerPanel panel;
    
    
    
    
  public ViewerConfigDialog( ConfigureViewerAction action, JFrame frame, CmdLineViewerPanel p) {
      super( frame, p );
      
      this.action = action;
      this.panel = p;
  }
  
  
  
  @Override
  public void setVisible(boolean b) {
    
    super.setVisible(b);
      
    if( !b ) {
      clearData();
      panel.release();
      panel = null;
    }
  }
}
