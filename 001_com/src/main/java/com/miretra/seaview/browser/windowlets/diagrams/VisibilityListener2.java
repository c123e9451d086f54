package com.miretra.seaview.browser.windowlets.diagrams;

/**
 * DiagramDialog2 calls this after it is shown and again after it is hidden.
 */
interface VisibilityListener2 {

	/**
	 * Called when the visibility of this window changes
	 * @param visible true if the window has just become visible, false if the
	 * window is no longer visible
	 */
	public void visibilityChanged(boolean visible);

}
