/*
 * Adds the same two labelled items, with no actions attached, to any menu, whatever the popup
 * context.
 */
package com.miretra.widgets.popup;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DefaultMenuPopulator implements PopupMenuPopulator {

	public void populate(JPopupMenu parent, PopupContext popupContext) {
		JMenuItem item;

		item = new JMenuItem("First menu item");
		parent.add(item);
		item = new JMenuItem("Another menu item");
		parent.add(item);
	}

}
