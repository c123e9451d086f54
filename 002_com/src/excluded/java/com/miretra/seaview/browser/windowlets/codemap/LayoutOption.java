/*
 * Holds one choice on the new-model page: the title and description shown on its radio button, the
 * restructuring strategy to apply (null for none), and whether the tidy checkbox may be used.
 */
package com.miretra.seaview.browser.windowlets.codemap;

/**
 * An option for the initial organization of the metamodel.
 *
 */
final class LayoutOption {

	String title, description;

	com.miretra.foundation.restructuring.RestructuringStrategy strategy;

	boolean tidyAllowed;

	final NewModelPanel panel;

	public LayoutOption(NewModelPanel panel, String title, String description, com.miretra.foundation.restructuring.RestructuringStrategy strategy, boolean tidyAllowed) {
		this.panel = panel;
		this.title = title;
		this.description = description;
		this.strategy = strategy;
		this.tidyAllowed = tidyAllowed;
	}

}
