package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.application.AppContext;

/**
 * A check for updates that may need proxy settings: the proxy login dialog stores the
 * settings in the application's options and asks the check to run again.
 */
interface UpdateChecker {

	/**
	 * The application whose options hold the "proxy-settings".
	 */
	AppContext getApplication();

	/**
	 * Runs the check again, with the settings just stored.
	 */
	void retry();
}
