package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * <p>
 * Implementation of the AbstractAction class that seperates the event
 * generated from acting on an action from any code controlled by that action,
 * which is delegated to a {@link BaseAction} handler.
 * </p>
 */
public final class HandlerAction extends AbstractAction {

	private BaseAction handler;
	private Object value;
	/**
	 * setIcon keeps this field and SMALL_ICON in step. A direct putValue of SMALL_ICON leaves it
	 * unchanged.
	 */
	private Icon icon;

	public HandlerAction() {
		super();
	}

	public HandlerAction(String name) {
		super(name);
	}

	public HandlerAction(String name, Icon icon) {
		super(name, icon);
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * All keys are copied and the same handler instance is shared. The source must have a handler,
	 * and a BoundActionHandler rejects the copy in onBind.
	 */
	public HandlerAction(HandlerAction action) {
		Object[] keys = action.getKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			super.putValue(key, action.getValue(key));
		}
		setHandler(action.getHandler());
		setBoundValue(action.getBoundValue());
	}
	
	/**
	 * Get the name of this action
	 * 
	 * @return The name of the action
	 */
	public String getName() {
		return (String) getValue(Action.NAME);
	}

	/**
	 * Set the name of this action
	 * 
	 * @param name The name of the action to set
	 */
	public void setName(String name) {
		putValue(Action.NAME, name);
	}

	/**
	 * Set a longer description alternate to the tooltip
	 */
	public void setLongDescription(String description) {
		putValue(Action.LONG_DESCRIPTION, description);
	}

	/**
	 * Returns the name, which may be null.
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Use this to change the icon once it has been instantiated
	 * 
	 * @param ico The new icon
	 */
	public void setIcon(Icon ico) {
		icon = ico;
		putValue(Action.SMALL_ICON, ico);
	}

	/**
	 * Sets the handler used by this action. Setting a new handler calls the
	 * handler's {@link BaseAction#onBind(HandlerAction)} method.
	 */
	public void setHandler(BaseAction h) {
		// h must not be null. The field is set before onBind runs, so onBind sees this action
		// already holding h.
		handler = h;
		h.onBind(this);
	}

	/**
	 * Get the current handler
	 * 
	 * @return The handler
	 */
	public BaseAction getHandler() {
		return handler;
	}

	public ToggleActionGroup getTypedHandler() {
		// Returns null when the handler is of any other type.
		return handler instanceof ToggleActionGroup ? (ToggleActionGroup) handler : null;
	}

	/**
	 * Set an internal data value for the action
	 * 
	 * @param aValue The value to set
	 */
	public void setBoundValue(Object aValue) {
		value = aValue;
	}

	/**
	 * Get the data object used by this action
	 * 
	 * @return The set object, may be null for non-data actions or for unset data
	 */
	public Object getBoundValue() {
		return value;
	}

	/**
	 * Intercepts any action event received by this Action and uses it to invoke the
	 * command implemented by the handler
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Fails only if setHandler was never called.
		if (handler == null) {
			throw new IllegalStateException("Handler not set!");
		}
		handler.performEvent(this, e);
	}
	
	/**
	 * Programmatically perform the command associated with this action
	 */
	public final void invoke() {
		// Calls perform directly: no ActionEvent, performEvent overrides are bypassed, and the
		// enabled state is not checked.
		if (handler == null) {
			throw new IllegalStateException("Handler not set!");
		}
		handler.perform(this);
	}
}
