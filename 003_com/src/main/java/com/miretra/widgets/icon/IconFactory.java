package com.miretra.widgets.icon;

/**
 * Base interface for factory classes which load images on demand
 * and cache them for later reuse.
 * 
 */

public interface IconFactory {
    /**
     * Uses the factory's default size.
     */
    public ImageHandle getImage(String name);
    public ImageHandle getImage(String name, int width, int height);
}
