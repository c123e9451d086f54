package com.miretra.seaview.browser.windowlets.diagrams;

/**
 * Allows objects to listen for a dialog's visibility
 */
interface VisibilityListener {

	/**
	 * Tells listener that this dialog is visible or not
	 */
	void onVisibilityChange(boolean vis);

}
