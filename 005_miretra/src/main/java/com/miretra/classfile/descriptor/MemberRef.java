/*
 * Pairs an owning ClassName with a member name and either a TypeDescriptor for a field or a
 * MethodDescriptor for a method, and derives equality, hashing and text from all three parts.
 * Field or method is decided only by the descriptor's runtime type, which is fixed by the
 * constructor that built it. It can also convert itself to a NamedSignature built from the
 * descriptors' readable describe() forms.
 */
package com.miretra.classfile.descriptor;

import com.miretra.util.NamedSignature;

/**
 * Identifies an individual field or method.
 */
public class MemberRef {

    private final ClassName owner;
    private final Descriptor descriptor;
    private final String name;

    public MemberRef(ClassName owner, String name, TypeDescriptor descriptor) {
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    public MemberRef(ClassName owner, String name, MethodDescriptor descriptor) {
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }

    /**
     * Takes the name and descriptor from another reference but replaces the owner, giving the same
     * member under a different class.
     */
    public MemberRef(ClassName owner, MemberRef that) {
        this.owner = owner;
        this.name = that.name;
        this.descriptor = that.descriptor;
    }

    public ClassName getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public boolean isMethod() {
        return descriptor instanceof MethodDescriptor;
    }

    public boolean isField() {
        return descriptor instanceof TypeDescriptor;
    }

    /**
     * Sums the three parts' hashes, which stays consistent with equals because equals compares
     * exactly those three parts.
     */
    public int hashCode() {
        return owner.hashCode() + name.hashCode() + descriptor.hashCode();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof MemberRef)) return false;

        MemberRef that = (MemberRef) o;
        return this.owner.equals(that.owner) && this.name.equals(that.name) && this.descriptor.equals(that.descriptor);
    }

    public String toString() {
        return format(true, true);
    }

    /**
     * For a method, each parameter type and the return type are turned into text with describe(),
     * while a field yields a NamedSignature holding only its name and type text.
     */
    public NamedSignature toUtilMember() {
        if (descriptor instanceof MethodDescriptor) {
            MethodDescriptor mdesc = (MethodDescriptor) descriptor;
            TypeDescriptor pars[] = mdesc.getParameterTypes();
            String names[] = new String[pars.length];
            for (int i = 0; i < pars.length; i++) {
                names[i] = pars[i].describe();
            }
            return new NamedSignature(name, mdesc.getReturnType().describe(), names);

        } else {
            return new NamedSignature(name, ((TypeDescriptor) descriptor).describe());
        }
    }

    /**
     * Builds text such as "p.C.f:java.lang.String" for a field, or
     * "p.C.m(java.lang.String):java.lang.String" for a method; the colon is added here only for
     * fields because MethodDescriptor.describe() already puts one before the return type.
     */
    public String format(boolean includeClass, boolean includeType) {

        StringBuffer buffer = new StringBuffer();
        if (includeClass) buffer.append(owner.getDottedName()).append('.');
        buffer.append(name);

        if (includeType) {
            if (descriptor instanceof TypeDescriptor) buffer.append(":");
            buffer.append(descriptor.describe());
        }

        return buffer.toString();
    }
}
