package com.miretra.lang.java.graph2;

import com.miretra.foundation.xb.NamedElement;
import com.miretra.foundation.xb.XBaseElement;
import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.classpath.ClassPathEntry;
import com.miretra.util.files.Locator;

/**
 * A class node for the hierarchy/bytecode structure.
 */
public class ClassNode2 extends NamedElement implements BindingNode, FileSource {
    /**
     * class name
     */
    private final ClassKey className;

    /**
     * classpath object containing the class
     */
    private ClassPathEntry typeInfo;

    /**
     * Total size of the method bodies of the class.
     */
    int totalSize = 0;

    /**
     * Number of member elements defined in the class.
     */
    int memberCount = 0;

    /**
     * Element access flags.
     */
    int accessFlags = 0;

    /**
     * Constructor.
     *
     * @param name the name of the class.
     */
    public ClassNode2(ClassKey name) {
        this.className = name;
    }

    /**
     * Checks for "transient" flag.
     *
     * @return <code>true</code> if the object is transient.
     */
    @Override
    public final boolean isTransient() {
        // Tests bit 2 of accessFlags, the same bit ModelBuilder passes on to members as its ignored
        // argument.
        return hasFlag2(2);
    }

    @Override
    public final boolean hasFlag2(int flag) {
        // True when any bit of flag is set; for example, 3 matches a class with bit 1 or bit 2
        // set.
        if ((accessFlags & flag) != 0) return true;
        return false;
    }

    @Override
    public ClassKey getOwnerClass() {
        return className;
    }

    @Override
    public Object getKey() {
        // The same ClassKey that findOrCreateNode passes to graph.findNode to look up classes.
        return className;
    }

    /**
     * Returns the name of the class.
     *
     * @return class name in dotted format.
     */
    @Override
    public String toString() {
        return className.getDottedName();
    }

    @Override
    public String defaultName() {
        return className.getDottedName();
    }

    @Override
    public boolean isCustomizable() {
        return !className.isNested();
    }

    @Override
    public XBaseElement getSelf() {
        return this;
    }

    /**
     * Sets type information of the class.
     *
     * @param type class path entry associated with the class.
     */
    public void setTypeInfo(ClassPathEntry type) {
        this.typeInfo = type;
    }

    /**
     * Returns type information of the class.
     *
     * @return class path entry associated with the class.
     */
    public ClassPathEntry getTypeInfo() {
        return typeInfo;
    }

    @Override
    public Locator getFile() {
        // Throws NullPointerException until setTypeInfo is called. Nodes created only as link
        // targets or owner placeholders never get it.
        return getTypeInfo().getLocator();
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
