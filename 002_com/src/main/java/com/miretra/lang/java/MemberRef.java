/*
 * Identifies a field or method by its owning ClassKey, member name and descriptor, and formats it
 * or converts it to a NamedSignature of readable type names. Only the two typed constructors and
 * the copying one set the descriptor, so it is always a FieldDescriptor or MethodDescriptor, which
 * toKey and format rely on.
 */
package com.miretra.lang.java;

import com.miretra.util.NamedSignature;

/**
 * A reference to a field or method of a class.
 * 
 */
public class MemberRef {
	private final ClassKey owner;

	private final Descriptor type;

	private final String name;

	private Integer hashCache = null;

	public MemberRef(ClassKey owner, String name, FieldDescriptor fieldDesc) {
		this.owner = owner;
		this.name = name;
		type = fieldDesc;
	}

	public MemberRef(ClassKey owner, String name, MethodDescriptor methodDesc) {
		this.owner = owner;
		this.name = name;
		type = methodDesc;
	}

	/**
	 * Keeps the name and descriptor but moves the member to another owner; the hash cache starts
	 * empty, so the new owner's hash is used.
	 */
	public MemberRef(ClassKey newOwner, MemberRef toclone) {
		this.owner = newOwner;
		this.name = toclone.name;
		this.type = toclone.type;
	}

	public ClassKey getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public Descriptor getType() {
		return type;
	}

	public boolean isMethod() {
		return type instanceof MethodDescriptor;
	}

	/**
	 * All three parts are final, so the sum is computed once and kept.
	 */
	public int hashCode() {
		if (hashCache == null) {
			hashCache = owner.hashCode() + name.hashCode() + type.hashCode();
		}
		return hashCache.intValue();
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || !(o instanceof MemberRef)) {
			return false;
		}
		MemberRef ref = (MemberRef) o;
		if (owner.equals(ref.owner) && name.equals(ref.name) && type.equals(ref.type)) {
			return true;
		} else {
			return false;
		}
	}

	private String cachedString = null;

	/**
	 * Caches the full form, e.g. "java.util.Map.get(java.lang.Object):java.lang.Object" for a
	 * method.
	 */
	public String toString() {
		if (cachedString == null) {
			cachedString = format(true, true);
		}
		return cachedString;
	}

	public NamedSignature toKey() {
		if (type instanceof MethodDescriptor) {

			MethodDescriptor mDesc = (MethodDescriptor) type;

			FieldDescriptor[] dtypes = mDesc.getParamTypes();
			String[] stypes = new String[dtypes.length];
			for (int i = 0; i < dtypes.length; i++) {
				stypes[i] = dtypes[i].describe();
			}

			return new NamedSignature(name, mDesc.getReturnType().describe(), stypes);

		} else {
			return new NamedSignature(name, ((FieldDescriptor) type).describe());
		}
	}

	public String format(boolean classname, boolean memberType) {
		StringBuffer sb = new StringBuffer();
		if (classname) {
			sb.append(owner.getDottedName()).append('.');
		}
		sb.append(name);
		if (memberType) {
			// A method description already begins with its parameter list and holds its own ':'
			// before the return type, so only fields need a separator after the name.
			if (type instanceof FieldDescriptor) {
				sb.append(":");
			}
			sb.append(type.describe());
		}
		return sb.toString();
	}

}
