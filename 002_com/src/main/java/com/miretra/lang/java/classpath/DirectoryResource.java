package com.miretra.lang.java.classpath;

import com.miretra.foundation.xb.FileStamp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A ClassPathResource representing a File on disk
 */
public class DirectoryResource extends ClassPathResource {
    /**
     * Typed as DirectoryEntry so the owner's directory field can be reached.
     */
    final DirectoryEntry owner;

    /**
     * Creates a new resource referring to resource relative to the directory
     * 
     * @param entry the DirectoryEntry to which the resource belongs to
     * @param resourceName the relative name of the resource as it can be
     *            accessed through this resource
     */
    DirectoryResource(DirectoryEntry entry, String resourceName) {
        super(entry, resourceName);

        this.owner = entry;
    }

    @Override
    public File getFile() {
        // The File is rebuilt on every call from the owner's directory and the relative name.
        return new File(owner.directory, resourceName);
    }

    @Override
    public FileStamp getStamp() {
        // The stamp is named by the relative resource name, not the full path. lastModified gives
        // 0 if the file no longer exists.
        return new FileStamp(new File(resourceName), getFile().lastModified());
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        return new FileInputStream(getFile());
    }

    @Override
    public String toString() {
        return getFile().toString();
    }

    @Override
    public boolean equals(Object o) {
        // Compares against any ClassPathResource by its File, not only against other
        // DirectoryResources.
        if (o instanceof ClassPathResource) {
            ClassPathResource res = (ClassPathResource) o;

            // two resources are "equal" if their File is the same
            return getFile().equals(res.getFile());
        } else {
            return false;
        }
    }
}
