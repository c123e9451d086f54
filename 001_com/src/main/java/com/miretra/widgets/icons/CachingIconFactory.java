package com.miretra.widgets.icons;

import com.miretra.util.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * An icon factory implementation that caches the icons as they are loaded. This
 * currently doesn't cache the image data itself, just the reference.
 */
public class CachingIconFactory implements IconFactory {

  /**
   * Factory
   */
  final ResourceLocation sourceFactory;

  private final int width;

  private final int height;

  /**
   * Cache of icons. key=IconDefKey
   */
  private final Map cache;

  /**
   * Constructor
   */
  public CachingIconFactory(ResourceLocation factory) {
    // Icons default to 16x16.
    this(factory, 16, 16);
  }

  /**
   * Constructor
   */
  public CachingIconFactory(ResourceLocation factory, int w, int h) {
    sourceFactory = factory;
    width = w;
    height = h;
    //
    cache = new HashMap();
  }

  @Override
  public IconDef getIconDef(String name) {
    // Uses this factory's default size.
    return getIconDef(name, width, height);
  }

  @Override
  public IconDef getIconDef(String name, int width, int height) {
    // The key doubles as the IconDef. A hit depends on IconDefKey equality and returns the
    // instance stored first, so repeated requests share one object.
    IconDefKey key = new IconDefKey(this, name, width, height);
    IconDef image = (IconDef) cache.get(key);

    if(image == null) {
      image = key; // the key is itself the IconDef
      cache.put(image, image);
    }

    return image;
  }
}
