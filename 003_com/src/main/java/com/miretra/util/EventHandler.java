package com.miretra.util;

import java.util.EventObject;

/**
 * <p>
 * This is an interface implemented by classes that do handling of events.
 * </p>
 * <p>
 * The naming of this type is a little ambiguous, but the scope of its use is
 * a bit restricted anyway!
 * </p>
 * 
 */
public interface EventHandler {

	/**
	 * Called when a particular event has been received.
	 */
	void onEvent(EventObject event);

}
