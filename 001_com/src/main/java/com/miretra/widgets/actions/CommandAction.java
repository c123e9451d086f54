package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Bindable with an ActionAdapter instance and can thus be performed and, where necessary, 
 * interrogated and modified, by other parts of the system.
 * 
 * By default, it calls the associated action adaptor; the adaptor may call the action again if it
 * needs to. 
 */

public final class CommandAction extends AbstractAction {

  private ActionAdapter handler;

  /**
   * Kept alongside SMALL_ICON; setIcon updates both so they stay in step.
   */
  private Icon icon;

  private Object clientData;

  public CommandAction() {
  }

  public CommandAction(String name) {
    super(name);
  }
  
  public CommandAction(String name, Icon icon) {
    super(name, icon);
    this.icon = icon;
  }
  
  public Icon getIcon() {
    return this.icon;
  }

  public String getName() {
    return (String) this.getValue(NAME);
  }

  public void setName(String name) {
    this.putValue(NAME, name);
  }

  public void setLongDescription(String description) {
    this.putValue(Action.LONG_DESCRIPTION, description);
  }
  
  /**
   * Returns null for an action built without a name.
   */
  public String toString() {
    return this.getName();
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
    this.putValue(Action.SMALL_ICON, icon);
  }

  /**
   * handler must not be null, since attach is called at once. A ButtonAction bound to a different
   * action throws IllegalStateException here.
   */
  public void setHandler(ActionAdapter handler) {
    this.handler = handler;
    handler.attach(this);
  }

  public ActionAdapter getHandler() {
    return this.handler;
  }

  public ToggleAction getToggleHandler() {
    return this.handler instanceof ToggleAction ? (ToggleAction)handler : null;
  }
  
  public void setClientData(Object clientData) {
    this.clientData = clientData;
  }

  public Object getClientData() {
    return this.clientData;
  }

  /**
   * Fails fast without a handler, as perform does.
   */
  public final void actionPerformed(ActionEvent event) {
    if (this.handler == null) 
      throw new IllegalStateException("Handler not set!");
    handler.handle(this, event);
  }
  
  /**
   * Pass the call to the handler/delegate's performAction
   */
  public final void perform() {
    if (this.handler == null) 
      throw new IllegalStateException("Handler not set!");
    this.handler.performAction(this);
  }
  
  /**
   * Binds the keystroke to this action in the component's focused-window input map, so that
   * it also works when pressed in the UI element itself.
   */
  public final void bindAccelerator(KeyStroke accelerator, JComponent component) {
    if (accelerator != null) {
      this.putValue(this.ACCELERATOR_KEY, accelerator);
      // The action name is the action-map key, so two same-named actions bound on one component
      // overwrite each other.
      component.getActionMap().put(this.getName(), this);
      component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(accelerator, this.getName());
    }
  }
}
