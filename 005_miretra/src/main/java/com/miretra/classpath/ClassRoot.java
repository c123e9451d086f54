package com.miretra.classpath;

import com.miretra.util.io.FilePath;

import java.io.File;
import java.io.IOException;

/**
 * ClassRoot is a single root in a classpath.
 * <p>It includes the name for the root and the source itself.
 *
 *
 */

public abstract class ClassRoot {

    private ClassPath owner;
    protected String name;

    /**
     * Constructor for ClassRoot.
     */
    public ClassRoot(ClassPath owner, String name) {

        this.owner = owner;
        this.name = name;
    }

    /**
     * @return File   Returns the picked up file corresponding to this artifact.
     */
    public abstract File getFile();

    /**
     * @return FilePath instance representing where this root's source may be found.
     */
    public abstract FilePath getSource();

    /**
     * @return String     Short description of this root for display in list.
     */
    public abstract String toString();

    /**
     * Loads the ClassSpace with the data contained in this ClassRoot.
     *
     * @param classSpace     Model to load with data.
     * @param recurse
     */
    public abstract void load(ClassSpace classSpace, boolean recurse) throws IOException;

    /**
     * Returns entry with this name, null if no such entry exists.
     */
    public abstract ClassFile getEntry(String name);

    public final ClassPath getOwner() {

        return owner;
    }

    public final String getName() {

        return name;
    }

    public final int getIndex() {

        // The position of this root in its owning ClassPath.
        return owner.indexOf(this);
    }

    /**
    * Two roots are equal when they are of the same class and have the
    * same string form.
    */
    public boolean equals(final Object o) {
        // Roots of the same class with the same toString are equal. For file roots that is the
        // canonical path, so two names for one file compare equal.
        if(o == null)
            return false;
        if(o.getClass() != getClass())
            return false;
        return toString().equals(o.toString());
    }

}
