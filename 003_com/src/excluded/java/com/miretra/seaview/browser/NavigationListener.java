/*
 * Single-method callback that receives a NavigationEvent through navigated().
 */
package com.miretra.seaview.browser;

public interface NavigationListener {
	public void navigated(NavigationEvent evt);
}
