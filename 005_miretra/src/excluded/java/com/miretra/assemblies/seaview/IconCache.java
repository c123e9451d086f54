package com.miretra.assemblies.seaview;

import com.miretra.foundation.views.Item;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Manages a cache of icons, which can be drawn for nodes on graphs.  Subclasses
 * may change how icon names and icon paths are chosen.
 */
public class IconCache extends HashMap {

  protected final LanguagePack assembly;
  protected final com.miretra.widgets.icons.IconSource iconLoader;

  public IconCache(LanguagePack assembly) {
    this.assembly = assembly;
    //the icon source comes from the application behind the assembly's controller
    this.iconLoader = assembly.getController().getApp().getIconSource();
  }

  /**
   * Return the icon to be used for the specified item.  The icon name is
   * the item's <code>getType()</code> property, and the icon is loaded from
   * the language pack's subdirectory of the icon source.
   */
  public final ImageIcon getIcon(Item item) {

    return loadIcon(getIconName(item), item);

  }

  private final ImageIcon loadIcon(String iconName, Item item) {

    // The cache is keyed by icon name alone, so all items of one type share an icon. The path
    // built for the first such item is the one that gets cached.
    ImageIcon icon = (ImageIcon)get(iconName);

    if (icon == null) {

      String fullIconName = getIconPath(item, iconName);

      icon = iconLoader.load(fullIconName).getImageIcon();
      put(iconName, icon);

    }

    return icon;

  }

  protected String getIconName(Item item) {

    return item.getType();

  }

  protected String getIconPath(Item item, String iconName) {

    // For example, symbolic name "java" and icon name "class" give "java/class.gif".
    return assembly.getSymbolicName() + "/" + iconName + ".gif";

  }

}
