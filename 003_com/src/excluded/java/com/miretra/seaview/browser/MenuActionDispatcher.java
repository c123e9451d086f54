package com.miretra.seaview.browser;

import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.actions.BoundAction;

import javax.swing.Action;

/**
 * Sends actions selected from the menu to whichever plugin is currently
 * active.
 */
public class MenuActionDispatcher extends ActionHandler {

	private final ProjectBrowser context;

	public MenuActionDispatcher(ProjectBrowser context) {

		this.context = context;
	}

	/**
	 * Each bound action stays disabled until a plugin enables it.
	 */
	@Override
	public void attach(BoundAction action) {
		/*
		 * Always start in a disabled state.
		 */
		action.setEnabled(false);
		super.attach(action);
	}

	@Override
	public final void handle(Action action) {

		// Each call goes to whichever plugin is active at that moment, not at attach time.
		context.getActivePlugin().handleAction(action);
	}
}
