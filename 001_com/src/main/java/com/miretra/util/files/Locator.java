package com.miretra.util.files;

import java.io.File;

/**
 * Names where a class path entry (a folder, an archive or a class file) or a model's jar lives
 * on disk. Two locators are equal when their paths are.
 */
public final class Locator {

    private final String path;

    private Locator(String path) {
        this.path = path;
    }

    /**
     * A locator for the given file or folder, by its absolute path
     */
    public static Locator forFile(File file) {
        // The path is absolute but not normalised, so "a/../b" and "b" give unequal locators.
        return new Locator(file.getAbsolutePath());
    }

    /**
     * A locator for a path as it was given, for entries whose file cannot be found
     */
    public static Locator forPath(String path) {
        // Kept as given, so a relative path does not equal the locator forFile makes for the same
        // file.
        return new Locator(path);
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return new File(path);
    }

    /**
     * The last part of the path, such as the name of a jar or of a class folder
     */
    public String getName() {
        return getFile().getName();
    }

    /**
     * The locator of the folder that holds this one, or null at the top of the path
     */
    public Locator getParent() {
        String parent = getFile().getParent();
        // For example, "/lib/a.jar" gives "/lib", while "/" or a bare "a.jar" gives null.
        return parent != null ? new Locator(parent) : null;
    }

    @Override
    public boolean equals(Object obj) {
        // Paths are compared exactly, so letter case counts even where the file system ignores it.
        return obj instanceof Locator && path.equals(((Locator) obj).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
