package com.miretra.bytecode.reader;

/**
 * Reference to a member: the owning class plus the descriptor from its name-and-type entry.
 */
public abstract class MemberRef extends ClassRef {

    private String descriptor;

    private String name;
    
    public MemberRef (ConstantEntry.IndexedRef classRef) {
        super (classRef.getClassEntry());
        descriptor = classRef.getNameAndType().getDescriptor();
        name = classRef.getNameAndType().getName();
    }
    
    /**
     * Get the member name from the name-and-type part of this reference.
     */
    public String getName3() {
        return name;
    }
    
    /** The class name followed by ':' and {@link #getName3()}. */
    @Override
    public String getName() {
        return super.getName() + ":" + getName3();
    }
}
