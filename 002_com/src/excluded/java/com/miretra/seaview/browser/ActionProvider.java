/*
 * Supplies handled actions looked up by a string identifier.
 */
package com.miretra.seaview.browser;

import com.miretra.widgets.action.HandledAction;

public interface ActionProvider {
	
	HandledAction getAction(String id);

}
