/*
 * Told of each perspective switch, then of its active windowlet.
 */
package com.miretra.widgets.frames;

public interface PerspectiveChangeListener extends ActivationListener {

	public void onPerspectiveChanged(
			PerspectiveFrame oldPerspective, PerspectiveFrame newPerspective);

}
