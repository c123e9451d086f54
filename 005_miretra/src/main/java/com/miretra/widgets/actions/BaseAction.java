package com.miretra.widgets.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Base class used by callback classes or "handlers" for {@link HandlerAction}s. This class
 * defines the contract between a HandlerAction and its handler.
 */
public abstract class BaseAction {

	/**
	 * The event is dropped; subclasses override this to use it.
	 */
	public void performEvent(Action source, ActionEvent e) {
		perform(source);
	}

	/**
	 * Notification that this handler is now bound to the associated HandlerAction
	 */
	public void onBind(HandlerAction action) {
	}

	/**
	 * Perform the action.
	 * 
	 * @param action the action to which this handler is bound. This may be cast if required.
	 */
	public abstract void perform(Action action);

	/**
	 * Simple data-getter method. What is returned is entirely up to the implementing class.
	 * Returns null by default.
	 */
	public Object getValue() {
		// getSelectedValue in MenuToggleButton returns this value.
		return null;
	}
}
