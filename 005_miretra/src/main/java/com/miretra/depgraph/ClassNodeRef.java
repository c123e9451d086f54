/*
 * Graph node standing for one classpath entry, identified by its FilePath location, with an
 * optional label; ModelLoader passes a project version or null as the label. The key, long name
 * and short name all fall back to "(unknown)" when the location is null, either after
 * clearLocation or when findClasspathEntry found no matching entry.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.util.io.FilePath;

/**
 * Node for a classpath entry in dependency builder models.
 */
public class ClassNodeRef extends ViewOptions implements DependencyNode {

    /**
     * Location of the classpath entry.
     */
    protected FilePath location;

    /**
     * Optional label; may be null.
     */
    protected String label;

    public ClassNodeRef(FilePath location, String label) {
        super();
        this.location = location;
        this.label = label;
    }

    /**
     * Returns false for every flag value.
     */
    public boolean hasFlag(int flag) {
        return false;
    }

    protected void clearLocation() {
        this.location = null;
    }

    public final FilePath getLocation() {
        return location;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Every ref with a null location returns the same "(unknown)" key, so such refs cannot be told
     * apart by key.
     */
    public final Object getKey() {
        if (location != null) {
            return location;
        }

        return "(unknown)";
    }

    public final String getLongName(boolean shortName) {
        if (location != null) {
            return location.getPath();
        }

        return "(unknown)";
    }

    public final String getShortName(boolean shortName) {
        if (location != null) {
            return JarNameRule.resolveName(location);
        }

        return "(unknown)";
    }

    public final int getKind() {
        return 5;
    }

    /**
     * Returns the classname to which this reference corresponds; always null here.
     */
    public ClassName getTypeRef() {
        // A null type reference marks this node as standing for no class.
        return null;
    }

    /**
     * The node acts as its own code element.
     */
    public ViewOptions getCodeElement() {
        return this;
    }
}
