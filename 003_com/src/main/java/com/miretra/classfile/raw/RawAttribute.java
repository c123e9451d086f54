/*
 * Holds one class-file attribute: its name, the constant pool, and optionally its raw body bytes
 * read straight from the stream.
 */
package com.miretra.classfile.raw;

import java.io.DataInputStream;
import java.io.IOException;

public class RawAttribute {
	protected final ConstantPool constantPool;

	protected final String name;

	protected final byte data[];

	RawAttribute(DataInputStream dataInputStream, ConstantPool constantPool, String name, int length)
		throws IOException
	{
		this(dataInputStream, constantPool, name, length, true);
	}

	RawAttribute(
		DataInputStream dataInputStream,
		ConstantPool constantPool,
		String name,
		int length,
		boolean shouldReadData)
		throws IOException
	{
		this.constantPool = constantPool;
		this.name = name;
		// When false, nothing is consumed from the stream and data stays null. Otherwise exactly
		// length bytes are read, and readFully throws EOFException if the stream ends first.
		if (shouldReadData) {
			data = new byte[length];
			dataInputStream.readFully(data);
		} else {
			data = null;
		}
	}

	public final String getName() {
		return name;
	}
}
