/*
 * Caches icons by node type name, so nodes of one type share one ImageIcon. Each icon is loaded on
 * first request through the runtime's icon factory, from a path under the bundle's symbolic name.
 */
package com.miretra.assemblies.seaview;

import com.miretra.foundation.filter.HierarchyNode;
import com.miretra.widgets.icon.IconFactory;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class IconCache extends HashMap {

  protected final AssemblyBundle bundle;
  protected final IconFactory iconFactory;

  public IconCache(AssemblyBundle bundle) {
    this.bundle = bundle;
    this.iconFactory = bundle.getRuntime().getResources().getIconFactory();
  }

  public final ImageIcon getIcon(HierarchyNode n) {
    return loadIcon(keyOf(n), n);
  }

  /**
   * If the factory gives null, null is stored, and because null reads as a miss the next call
   * loads again.
   */
  private final ImageIcon loadIcon(String key, HierarchyNode n) {
    ImageIcon icon = (ImageIcon) this.get(key); //Check cache...
    if (icon == null) { //Nope => load icon...
      String path = this.pathOf(n, key);
      icon = this.iconFactory.getImage(path).getDefaultIcon();
      this.put(key, icon); //Cache result...
    }

    return icon;
  }

  protected String keyOf(HierarchyNode n) {
    return n.getTypeName();
  }

  /**
   * For example, symbolic name "app" and key "Package" give "app/Package.gif". Subclasses may
   * override keyOf and pathOf together to change the keying.
   */
  protected String pathOf(HierarchyNode n, String key) {
    return this.bundle.getSymbolicName() + "/" + key + ".gif";
  }
}
