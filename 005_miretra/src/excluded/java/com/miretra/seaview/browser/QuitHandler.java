/*
 * Forwards quit requests to the host ProjectBrowser, whose quitIfConfirmed decides whether the
 * application actually quits after confirmation.
 */
package com.miretra.seaview.browser;

/**
 * A handler for quit requests.
 *
 */
public class QuitHandler {
	
	ProjectBrowser host = null;
	
	/* **************************************************
	 * ProjectBrowser initialisation
	 * **************************************************
	 */

	public QuitHandler(ProjectBrowser browser) {
		this.host = browser;
	}
		
	/* **************************************************
	 * Quit action
	 * **************************************************
	 */

	public void quit() {
		host.quitIfConfirmed();
	}

}
