package com.miretra.seaview.browser.windowlets.codemap;

/**
 * Class ActionScope.
 * 
 */
enum ActionScope {

	/**
	 * Constant <code>ACTIVE="Active"</code>
	 */
	ACTIVE("Active"),
	/**
	 * Constant <code>TODO="Shared"</code>
	 */
	TODO("Shared"),
	/**
	 * Constant <code>ALL="All"</code>
	 */
	ALL("All");

	/**
	 * Returns a fresh array, so a caller may reorder or change it without touching the enum's own
	 * constants.
	 */
	public static ActionScope[] copyValues() {
		return values().clone();
	}

	private String label;

	private ActionScope(String label) {
		this.label = label;

	}

	public String getLabel() {
		return label;
	}

}
