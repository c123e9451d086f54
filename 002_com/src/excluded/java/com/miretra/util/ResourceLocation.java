package com.miretra.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 * Represents a source of resources that may be accessed via the file system
 * or the local classpath. It is also a hierarchical object that can resolve "local"
 * paths relative to a "root" element of type ResourceLocation. This is useful
 * because it allows resource bundle files to refer to other files that are
 * located in the same location using the same path prefix.
 */
public abstract class ResourceLocation {
    /**
     * Both shown implementations throw FileNotFoundException for a missing resource instead of
     * returning null.
     */
    public abstract URL getURL(String name) throws FileNotFoundException;

    public abstract InputStream openStream(String name) throws FileNotFoundException;

    public abstract ResourceLocation resolve(String name);

    /** @see #resolve(String)
     */
    public abstract String getBasePath();

    public static ResourceLocation ofFile(File base) {
        return new FileResourceLocation(base);
    }

    /**
     * The empty prefix passes names to Class.getResource unchanged.
     */
    public static ResourceLocation ofClasspath() {
        return new ClasspathResourceLocation();
    }

    public static ResourceLocation ofClasspathPrefix(String prefix) {
        return new ClasspathResourceLocation(prefix);
    }
}
