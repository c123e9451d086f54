/*
 * Appends its items to the shared menu, and adding none is allowed.
 */
package com.miretra.widgets.popup;

import javax.swing.JPopupMenu;

public interface PopupContributor {

	public void addItems(JPopupMenu m, PopupContext context);
	
}
