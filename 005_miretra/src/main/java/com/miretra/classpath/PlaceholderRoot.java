package com.miretra.classpath;

import com.miretra.util.io.FilePath;

import java.io.File;

/**
 * This is a ClassRoot that is just a placeholder for something we can't
 * handle.
 * 
 *
 */
public class PlaceholderRoot extends ClassRoot {

    public PlaceholderRoot(ClassPath owner, String name) {

        super(owner, name);
    }

    public File getFile() {

        return null;
    }

    public FilePath getSource() {

        // The raw name is the only source there is, since no file backs this root.
        return FilePath.of(new File(name));
    }

    public String toString() {

        return name;
    }

    /**
     * Adds nothing, so this root contributes no classes or resources.
     */
    public void load(ClassSpace classSpace, boolean recurse) {

    }

    public ClassFile getEntry(String name) {

        return null;
    }
}
