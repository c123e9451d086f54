/*
 * Action handler that, for any action, shows the help viewer through the broker of a newly created
 * HelpManager.
 */
package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.HelpManager;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.ui.Environment;

import javax.swing.Action;

public class RegistrationWindowlet extends ActionHandler {

	private final Environment context;

	public RegistrationWindowlet(Environment appContext) {

		super();
		this.context = appContext;

	}

	@Override
	public void handle(Action action) {

		new HelpManager().getHelpBroker().setDisplayed(true);

	}

}
