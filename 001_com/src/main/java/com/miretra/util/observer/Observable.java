package com.miretra.util.observer;

/**
 * A flag that tells its FlagListeners when it changes.
 */
public interface Observable {

	/**
	 * The flag's state as it stands when its listeners are told.
	 */
	boolean isEnabled();
}
