/*
 * Abstract navigation event for codemap selections, built with only a source and null for the
 * other three arguments.
 */
package com.miretra.seaview.browser.windowlets.codemap;

import com.miretra.seaview.browser.NavigationEvent;

/**
 * Base for codemap-related selection events.
 */
public abstract class CodemapSelectionEvent extends NavigationEvent {

	public CodemapSelectionEvent(Object source) {

		super(source, null, null, null);

	}

}
