/*
 * Declares a single refresh operation for objects that can redraw or recompute on demand.
 */
package com.miretra.seaview.browser.windowlets.codemap.impact;

public interface Refreshable {

	public void refresh();

}
