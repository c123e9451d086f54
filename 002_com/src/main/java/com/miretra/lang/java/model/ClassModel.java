package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;

/**
 * Read-only view of one compiled class.
 */
public interface ClassModel {

	/**
	 * Returns the name of this class.
	 * 
	 * @return name
	 */
	public abstract ClassKey getName();

	/**
	 * Null when the class has no superclass.
	 */
	public abstract ClassKey getSuperName();

	public abstract boolean isInterface();

	public abstract int getAccess();

	public abstract ClassKey[] getInterfaces();

	/**
	 * Returns all the canonical items referenced by this class. This may be
	 * fully-qualified types, methods or fields.
	 * @return info
	 */
	public abstract ReferenceSet getReferences();

	public abstract int getFieldCount();

	public abstract FieldModel getField(int i);

	public abstract int getMethodCount();

	public abstract MethodModel getMethod(int i);

	/**
	 * Bit 1 marks deprecated, bit 2 marks ignored, as set from annotations.
	 */
	public abstract int getFlags();

}
