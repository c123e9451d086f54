package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * An Action that stands for a {@link HandlerAction}: its values, enabled state and listeners are
 * those of the wrapped action, and performing it performs the wrapped action. Made by
 * {@link ComponentFactory#createAction(HandlerAction)}.
 */
public class WrappedAction implements Action {

	private final HandlerAction action;

	/**
	 * Held for the caller only: none of the methods below reads it, and it stays null until
	 * setCustomizer is called.
	 */
	private ActionCustomizer customizer;

	public WrappedAction(HandlerAction action) {
		this.action = action;
	}

	public HandlerAction getAction() {
		return action;
	}

	public void setCustomizer(ActionCustomizer customizer) {
		this.customizer = customizer;
	}

	public ActionCustomizer getCustomizer() {
		return customizer;
	}

	/**
	 * Every Action method forwards to the wrapped action, so a listener added here hears changes
	 * made through either object.
	 */
	public Object getValue(String key) {
		return action.getValue(key);
	}

	public void putValue(String key, Object value) {
		action.putValue(key, value);
	}

	public void setEnabled(boolean b) {
		action.setEnabled(b);
	}

	public boolean isEnabled() {
		return action.isEnabled();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		action.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		action.removePropertyChangeListener(listener);
	}

	public void actionPerformed(ActionEvent e) {
		action.actionPerformed(e);
	}
}
