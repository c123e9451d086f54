package com.miretra.lang.java.classpath;

import com.miretra.lang.java.ClassKey;
import com.miretra.util.files.Locator;

import java.io.File;

/**
 * A class path entry that represents a .class-File on disk.
 * 
 */
public class ClassFileEntry extends ClassPathEntry {
    /**
     * The real path of the .class-File
     */
    protected File file;

    /**
     * Creates a new ClassFileEntry named after the absolute path of file
     * 
     * @param cp the ClassCollection this entry belongs to
     * @param file the .class-File
     */
    public ClassFileEntry(ClassCollection cp, File file) {
        // Named by absolute path. setBaseDirectory may later rename it relative to the base
        // directory.
        super(cp, file.getAbsolutePath());

        this.file = file;
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public Locator getLocator() {
        return Locator.forFile(file);
    }

    @Override
    public String toString() {
        try {
            return file.getCanonicalPath();
        } catch (Exception e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Adds the class of the .class-File
     */
    @Override
    public void populate(ClassSpace space, boolean relative) {
        ClassFileResource resource = new ClassFileResource(this, file);

        // strip ".class"
        space.addClass(ClassKey.forName(file.getName().substring(0, file.getName().length() - 6)), resource);
    }

    @Override
    public ClassPathResource findResource(String resourceName) {
        // Always null, so findLocator never picks a single class file.
        return null;
    }
}
