/*
 * Toolbar action that switches the canvas input handler into override-creation mode. It is enabled
 * only when a diagram is loaded and the handler's current target is an OverridableNode.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;

import javax.swing.Action;

public class CreateOverrideAction extends ViewAction {

	final LayeringContext host;
	
  public CreateOverrideAction(LayeringContext host) {
		super(host,host.actionFactory.create("Create override","override-add.gif"));
		this.host = host;
		
	}

  @Override
  public void updateEnabled(LayeringItem[] sel) {
    boolean enabled =false;
    if (host.canvas.getInputHandler().getTarget() instanceof OverridableNode)
  		enabled = true;
    setActionEnabled(host.canvas.getDiagram()!=null&&enabled);
  }
  
  @Override
  public void perform(Action action) {
  	// The target is checked again here because it can change after the enabled state was computed;
  	// for any other target this call does nothing.
  	if (host.canvas.getInputHandler().getTarget() instanceof OverridableNode) {
  		host.canvas.getInputHandler().setCreatingOverride(true);
  	}
  }

}
