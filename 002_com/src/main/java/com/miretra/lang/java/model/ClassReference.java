package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;

/**
 * A reference to a class as a whole, not to one of its members.
 */
public class ClassReference implements MemberReference {

	private final ClassKey owner;

	public ClassReference(ClassKey owner) {
		super();

		this.owner = owner;
	}

	public ClassKey getOwner() {
		return owner;
	}

	public int hashCode() {
		// Hash and equality use only the owner, so two references to the same class form one set
		// entry.
		return owner.hashCode();
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// A member reference of another kind is never equal to this one, even with the same owner.
		if (obj == null || !(obj instanceof ClassReference))
			return false;

		return owner.equals(((ClassReference) obj).owner);
	}

	public String toString() {
		return owner.toString();
	}
}
