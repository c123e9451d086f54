/*
 * Pairs a level's display name with its icon, read either from a config element whose "name" and
 * "icon" are required, or from a name and an icon file path. isTopLevel marks the entry used for
 * the highest levels.
 */
package com.miretra.seaview.browser.windowlets.composition;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.util.properties.ElementPropertyMap;
import com.miretra.util.properties.PropertyMap;

import javax.swing.ImageIcon;

import org.jdom2.Element;

class LevelEntry {

   LevelEntry(LevelRenderer owner, BrowserController controller, Element src) {
      this.owner = owner;
      PropertyMap map = new ElementPropertyMap(src);
      this.name = map.getRequiredString("name");
      // The "icon" value is looked up in the application's icon factory, not loaded as a file.
      this.icon = controller.getApplication().getIconFactory().getIconDef(map.getRequiredString("icon")).getImageIcon();
   }

   LevelEntry(LevelRenderer owner, String name, String iconFile, BrowserController controller) {
      this.owner = owner;
      this.name = name;
      // Loads the icon straight from the given file path; controller is not used here.
      this.icon = new ImageIcon(iconFile);
   }

   final LevelRenderer owner;

   final String name;

   final ImageIcon icon;

   boolean isTopLevel;

}
