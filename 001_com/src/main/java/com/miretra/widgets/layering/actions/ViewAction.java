/*
 * Base for toolbar or menu actions tied to a canvas, each registering itself with its owner's
 * listener list on construction.
 */
package com.miretra.widgets.layering.actions;

import com.miretra.foundation.layering.LayeringItem;
import com.miretra.widgets.actions.ButtonAction;
import com.miretra.widgets.actions.CommandAction;

/**
 * Abstracts display operations listening to the model of the widget.
 */
public abstract class ViewAction extends ButtonAction {

	final ListenerDispatcher owner;
	public ViewAction(ListenerDispatcher owner, CommandAction action) {
		super(action);
		this.owner = owner;
		owner.listeners.add(this);
	}

	/**
	 * Items are ignored; enabled only while getDiagram returns non-null, meaning the current grid
	 * is a Diagram.
	 */
	protected void updateEnabledState(LayeringItem[] items) {
		setActionEnabled(owner.canvas.getDiagram() != null);
	}
}
