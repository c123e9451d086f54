/*
 * Identifies a referenced field by its owning class, name and parsed type, and serves as a value
 * key in a ReferenceSet's hash set.
 */
package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.FieldDescriptor;

public class FieldRef implements MemberReference {

	private final ClassKey owner;

	private final String name;

	private final FieldDescriptor type;

	public FieldRef(ClassKey owner, String name, FieldDescriptor type) {
		super();

		this.owner = owner;
		this.name = name;
		this.type = type;
	}

	public ClassKey getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public FieldDescriptor getType() {
		return type;
	}

    /**
     * The hash uses only the owner and the name, so references that differ only in type collide.
     * equals still separates them through the type check, and equal references always hash alike.
     */
    public int hashCode() {
        return owner.hashCode() * name.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || !(obj instanceof FieldRef))
            return false;

        FieldRef other = (FieldRef) obj;

        if (!type.equals(other.type))
            return false;
        if (!owner.equals(other.owner))
            return false;
        if (!name.equals(other.name))
            return false;

        return true;
    }

	/**
	 * The type is left out, so references that differ only in type print the same text.
	 */
	public String toString() {
		return owner.toString() + "::" + name;
	}
}
