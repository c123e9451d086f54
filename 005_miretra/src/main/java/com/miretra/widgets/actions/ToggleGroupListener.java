package com.miretra.widgets.actions;

/**
 * Observer for a ToggleActionHandler
 */
public interface ToggleGroupListener {

	/**
	 * Process a selection
	 * 
	 * @param manager The ToggleActionHandler being observed
	 */
	public void onSelectionChanged(ToggleActionHandler manager);
}
