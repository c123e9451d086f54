package com.miretra.classfile.raw;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class MemberInfo {
	private AttributeSet attributes;

	private ConstantPool constantPool;

	/**
	 * access_flags: short
	 */
	private int accessFlags;

	private String name;

	MemberInfo(ConstantPool pool, DataInputStream dataInputStream)
		throws IOException
	{
		this.constantPool = pool;

		this.accessFlags = dataInputStream.readUnsignedShort();
		this.name = pool.get(dataInputStream.readUnsignedShort()).toString();
		// Descriptor index: looked up but not kept.
		pool.get(dataInputStream.readUnsignedShort());
				
		// Reading the attributes last leaves the stream at the start of the next member.
		this.attributes = new AttributeSet(dataInputStream, constantPool);

	}

	/**
	 * Member name
	 * @return Name of member
	 */
	public String getName() { return name; }

	/**
	 * Access flags of the member.
	 * @return Access flags of the member
	 */
	public int getAccessFlags() { return accessFlags; }

	/**
	 * Checks whether the member is deprecated.
	 * @return true, iff the member is deprecated
	 */
	public boolean isDeprecated() { return attributes.get("Deprecated") != null; }

	public boolean isSynthetic() { return attributes.get("Synthetic") != null; }

	/**
	 * Return attributes of the member.
	 * @return attribute set
	 */
	public AttributeSet getAttributes() { return attributes; }

	/**
	 * @return the descriptor.
	 */
	@Override
	public String toString() { return getDescriptor(); }

	public abstract String getDescriptor();

}
