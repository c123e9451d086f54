/*
 * Handles an action by showing a modal message over the host browser's frame, saying that the
 * action is not yet implemented.
 */
package com.miretra.seaview.browser;

import javax.swing.Action;
import javax.swing.JOptionPane;

import com.miretra.widgets.actions.ActionHandler;

public class NotImplementedAction extends ActionHandler {
	
	protected final ProjectBrowser host;
	
	public NotImplementedAction(ProjectBrowser host) {
		this.host = host;
	}
	

  @Override
  public void handle(Action a) {
    
    // The action is joined into the text through its toString result.
    JOptionPane.showMessageDialog(host.getFrame().getComponent(), "The action '" + a + "' is not yet implemented!");
         
  }
}
