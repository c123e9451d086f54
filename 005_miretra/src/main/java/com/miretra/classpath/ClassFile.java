package com.miretra.classpath;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An entry of a {@link ClassRoot}: a class file or other resource that can be read from the root's
 * directory or archive.
 */
public abstract class ClassFile {

    /** The root that holds this entry */
    protected final ClassRoot root;

    /** The name of this entry, relative to its root */
    protected final String name;

    public ClassFile(ClassRoot root, String name) {
        this.root = root;
        this.name = name;
    }

    public final ClassRoot getRoot() {
        return root;
    }

    public final String getName() {
        return name;
    }

    /**
     * Opens a new stream on the entry's contents; the caller closes it.
     */
    public abstract InputStream openStream() throws IOException;

    /**
     * @return the file of this entry on disk, or null where the entry sits inside an archive
     */
    public abstract File getFile();

    /**
     * @return the absolute path of this entry, or null where it has none
     */
    public abstract String getAbsolutePath();

    /**
     * Two entries are the same file when they are the same name in the same root.
     */
    public boolean isSameFile(ClassFile other) {
        return other != null && root.equals(other.root) && name.equals(other.name);
    }
}
