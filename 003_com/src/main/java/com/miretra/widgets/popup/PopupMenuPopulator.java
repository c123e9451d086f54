package com.miretra.widgets.popup;

import javax.swing.JPopupMenu;

/**
 * Defines responses that can be applied to JPopupMenus.
 */

public interface PopupMenuPopulator {

	/**
	 * Adds this populator's items to the menu for the specified popup context.
	 */
	public void populate(JPopupMenu parent, PopupContext popupContext);

}
