/*
 * Receives the windowlet a perspective has just made active.
 */
package com.miretra.widgets.frames;

public interface ActivationListener {

	public void onActivated(WindowletFrame activeWindowlet);
}
