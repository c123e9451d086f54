package com.miretra.bytecode.reader;

/**
 * Reference to a member: the owning class plus the descriptor from its name-and-type entry.
 */
public abstract class MemberRef extends ClassRef {

    private String descriptor;
    
    public MemberRef (ConstantEntry.IndexedRef classRef) {
        super (classRef.getClassEntry());
        descriptor = classRef.getNameAndType().getDescriptor();
    }
    
    /**
     * Get the name and type part of this reference.
     */
    public String getName3() {
        // Returns the descriptor string taken from the name-and-type entry.
        return descriptor;
    }
    
    /** The class name followed by ':' and {@link #getName3()}. */
    @Override
    public String getName() {
        return super.getName() + ":" + getName3();
    }
}
