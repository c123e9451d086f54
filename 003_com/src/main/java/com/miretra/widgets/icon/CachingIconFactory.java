package com.miretra.widgets.icon;

import com.miretra.util.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * a Wrapper to keep track of image icons we've already loaded and retrieve the
 * cached ones on demand.
 * 
 */

public class CachingIconFactory implements IconFactory
{
    final ResourceLocation loader;

    private final int defaultWidth, defaultHeight;
    private final Map cache;

    public CachingIconFactory(ResourceLocation loader)
    {
        this(loader, 16, 16);
    }

    public CachingIconFactory(ResourceLocation loader, int defaultWidth, int defaultHeight)
    {
        this.loader = loader;
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;

        cache = new HashMap();
    }

    public ImageHandle getImage(String name)
    {
        return getImage(name, defaultWidth, defaultHeight);
    }

    public ImageHandle getImage(String name, int width, int height)
    {
        // Used as a lookup key; equals compares factory, name and size.
        SizedImageHandle key = new SizedImageHandle(this, name, width, height);

        // have we seen it before?
        ImageHandle image = (ImageHandle)cache.get(key);
        // On a miss the probe itself becomes the cached value, so one handle exists per name and
        // size.
        if(image == null)
        {
            // no, cache it for reuse
            image = key;
            cache.put(image, image);
        }

        return image;
    }
}
