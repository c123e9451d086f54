/*
 * Holds one level's display name and icon. They are either read from a settings element and the
 * application's icon factory, or given directly with the icon loaded from a file name; the
 * renderer sets isDefault.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.properties.PropertyMap;

import javax.swing.ImageIcon;

import org.jdom2.Element;

class LevelEntry {
	final String name;

	final ImageIcon icon;

	boolean isDefault;
	
	final LevelCellRenderer owner;

	LevelEntry(LevelCellRenderer owner, BrowserController controller, Element settings) {

		this.owner = owner;
		PropertyMap map = new ElementPropertyMap(settings);
		name = map.getRequiredString("name");
		String iconName = map.getRequiredString("icon");
		icon = controller.getApplication().getIconFactory()
				.getIconDef(iconName).getImageIcon();
	}
	
	LevelEntry(LevelCellRenderer owner, String n, String icn, BrowserController controller) {
		this.owner = owner;
		name = n;
		// ImageIcon(String) loads the image from icn as a file name.
		icon = new ImageIcon(icn);
	}
}
