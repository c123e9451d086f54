package com.miretra.seaview.browser;

/**
 * Interface for an inner panel of the browser.
 */
public interface VisibleBrowserPanel {
	
	void setVisible(boolean flag);
	
	boolean isVisible();
	
	/**
	 * Asks the panel to search for the given source request.
	 */
	void setSearchMode(ViewerRequest sr);
	
	void refresh();
}
