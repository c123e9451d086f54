package com.miretra.seaview.browser.windowlets;

import com.miretra.util.BrowserLauncher;
import com.miretra.brands.Branding;
import com.miretra.widgets.actions.ActionHandler;
import com.miretra.widgets.ui.Environment;

import javax.swing.Action;

/**
 * Simply launches the user's web browser to a place where they can view
 * informative demos and tutorials.
 */
public class DemosWindowlet extends ActionHandler {

	/**
	 * Its main frame is passed as the parent when launching the browser.
	 */
	private final Environment context;

	/**
	 * Creates an instance to provide demonstration-related services.
	 */

	public DemosWindowlet(Environment appContext) {
		super();
		context = appContext;
	}

	/**
	 * Sends user to the branded demos URL.
	 */

	@Override
	public void handle(Action action) {
		// The URL comes from the current brand. Opening happens in the background, so the action
		// returns at once.
		BrowserLauncher.openLinkInBackground(context.getMainFrame(), Branding
				.getBrand().getDemosURL());
	}

}
