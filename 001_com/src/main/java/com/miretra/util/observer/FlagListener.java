package com.miretra.util.observer;

/**
 * Hears when an observed flag changes.
 */
public interface FlagListener {

	/**
	 * Read the new state from the flag with isEnabled.
	 */
	void flagChanged(Observable o);
}
