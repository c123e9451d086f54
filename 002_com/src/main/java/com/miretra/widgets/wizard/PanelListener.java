package com.miretra.widgets.wizard;

/**
 * Notified by SettingsPanel.dataChanged. onBeforeChange always runs first, and onAfterChange runs
 * only if validity flips.
 */
public interface PanelListener {

	/**
	 * Called from a settings panel prior to revalidation, allowing the listener
	 * to change things before the error state of the panel is retrieved.
	 * 
	 * @param panel the panel which has somehow changed
	 */
	void onBeforeChange(SettingsPanel panel);

	/**
	 * Called from a settings panel after its error state has changed. Only
	 * called if the error state has changed.
	 * 
	 * @param panel the panel which has somehow changed
	 */
	void onAfterChange(SettingsPanel panel);

}
