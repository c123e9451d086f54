/*
 * Identifies a referenced method by owner class, name and parsed descriptor. It serves as a value
 * key in reference sets, including for targets taken from invokedynamic bootstrap handles.
 */
package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MethodDescriptor;

public class MethodRef implements MemberReference {

	private final ClassKey owner;

	private final String name;

	private final MethodDescriptor descriptor;

	public MethodRef(ClassKey owner, String name, MethodDescriptor descriptor) {
		super();

		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
	}

	public ClassKey getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public MethodDescriptor getDescriptor() {
		return descriptor;
	}

    /**
     * 
     * @return true if this is a LAMBDA method. 
     */
    public boolean isLambda() {
        // Any name containing lambda$ counts, such as lambda$main$0, wherever the text occurs in
        // the name.
        return name.contains("lambda$");
    }
    
    /**
     * Overloads with the same owner and name share a hash; equals separates them by descriptor.
     */
    public int hashCode() {
        return owner.hashCode() * name.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || !(obj instanceof MethodRef))
            return false;

        MethodRef other = (MethodRef) obj;

        if (!descriptor.equals(other.descriptor))
            return false;
        if (!owner.equals(other.owner))
            return false;
        if (!name.equals(other.name))
            return false;

        return true;
    }

	public String toString() {
		// The descriptor follows the name directly, through its own toString.
		return owner.toString() + "::" + name + descriptor;
	}
}
