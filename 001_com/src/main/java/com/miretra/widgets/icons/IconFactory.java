package com.miretra.widgets.icons;

/**
 * A source of icons, found by name and loaded on demand.
 */
public interface IconFactory {

  /**
   * The icon of that name at the factory's default size
   */
  IconDef getIconDef(String name);

  /**
   * The icon of that name at the given size
   */
  IconDef getIconDef(String name, int width, int height);
}
