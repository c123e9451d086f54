package com.miretra.lang.java.classpath;

import com.miretra.util.files.Locator;

import java.io.File;

/**
 * An entry on the Java classpath: a directory, an archive or a class file.
 * 
 */
public abstract class ClassPathEntry {

    /**
     * The ClassCollection this entry belongs to
     */
    private ClassCollection classPath;

    /**
     * The name of this entry. Either an absolute path or a relative path if it
     * is appended in a ClassCollection, the two are equal if baseDir is set
     * accoringly.
     */
    protected String name;

    /**
     * Creates a new ClassPathEntry
     * 
     * @param cp the ClassCollection this entry belongs to
     * @param name the name of this entry
     */
    public ClassPathEntry(ClassCollection cp, String name) {
        this.classPath = cp;
        // ClassCollection.setBaseDirectory overwrites this name with a relative one.
        this.name = name;
    }

    /** Get the file containing this entry */
    public abstract File getFile();

    public abstract Locator getLocator();

    /** Provide a textual representation for this entry */
    @Override
    public abstract String toString();

    /**
     * Populates a ClassSpace with this classpath entry
     */
    public abstract void populate(ClassSpace space, boolean relative);

    /**
     * Makes a class path resource relative to this classpath entry
     * 
     * @param resourceName the name of the resource
     * @return the ClassPathResource that was found in this classpath entry
     */
    public abstract ClassPathResource findResource(String resourceName);

    /** Provide the name for this entry */
    public final String getName() {
        return this.name;
    }
    
    public final int getIndex() {
      // Returns -1 once the entry has been removed from its collection.
      return classPath.indexOf(this);
    }

    /** Equality semantics vary across entry types */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj.getClass() != this.getClass()) {
            return false;
        }

        ClassPathEntry that = (ClassPathEntry) obj;

        // Same class and same toString, which is the canonical path for file-backed entries. The
        // owning collection is not compared.
        return this.toString().equals(that.toString());
    }
}
