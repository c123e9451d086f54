/*
 * Implements NavigationHandler without navigating: it supplies no initial, pushed or proxy event,
 * never allows going up or external actions, and makes goUpFrom and performExternal do nothing.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.views.ItemTree;

/**
 * A default {@link NavigationHandler} that does no navigation of its own
 * 
 */
public class DefaultNavigationHandler implements NavigationHandler {

	public NavigationEvent getInitialEventFor(ItemTree aroot,
			NavigationEventProxy eventToMirror) {
		return null;
	}

	public boolean canGoUpFrom(NavigationEvent nodeAddress) {
		return false;
	}

	public void goUpFrom(NavigationEvent nodeAddress) {
	}

	/**
	 * Returns the outgoing event unchanged and ignores eventReceived, so whatever the caller
	 * planned to broadcast still goes out.
	 */
	public NavigationEvent getEventToBroadcast(NavigationEvent eventToBroadcast,
			NavigationEvent eventReceived) {
		return eventToBroadcast;
	}

	public NavigationEvent getEventToPush(NavigationEvent source, NavigationEvent target) {
		return null;
	}

	public boolean canPerformExternal(NavigationEvent nae) {
		return false;
	}

	public void performExternal(NavigationEvent e) {
	}

	public NavigationEventProxy getProxyEvent() {
		return null;
	}

}
