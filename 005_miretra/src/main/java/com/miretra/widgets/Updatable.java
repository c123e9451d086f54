/*
 * Declares one method, refresh, with no arguments and no result.
 */
package com.miretra.widgets;

public interface Updatable {
	public void refresh();
}
