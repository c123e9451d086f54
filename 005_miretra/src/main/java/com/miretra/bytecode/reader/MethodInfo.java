package com.miretra.bytecode.reader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A method_info structure read from a class file stream: flags, name and descriptor, then its
 * attributes (its Code and Exceptions).
 */
public class MethodInfo extends com.miretra.bytecode.model.MethodInfo {

	private final AttributeTable attributes;

	MethodInfo(ConstantPool pool, DataInputStream in) throws IOException {
		super(in.readUnsignedShort(),
			pool.getEntry(in.readUnsignedShort()).toString(),
			pool.getEntry(in.readUnsignedShort()).toString());
		attributes = new AttributeTable(in, pool);
		setExceptions(attributes.getExceptions());
	}

	/** The Code attribute, or null for an abstract or native method. */
	public CodeAttribute getCode() {
		return (CodeAttribute) attributes.findAttribute(AttributeTable.CODE);
	}
}
