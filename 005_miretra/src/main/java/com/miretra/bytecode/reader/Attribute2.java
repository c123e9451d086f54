package com.miretra.bytecode.reader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An attribute of a class file, field or method: its name and, unless a subclass reads the body
 * itself, the raw bytes of its body.
 */
public class Attribute2 {

	/** The constant pool of the class the attribute belongs to */
	protected final ConstantPool constantPool;

	/** The attribute name, e.g. "Code" or "SourceFile" */
	protected final String name;

	/** The length of the attribute body in bytes */
	protected final int length;

	/** The raw body; null where a subclass has read the body itself */
	final byte[] info;

	/**
	 * Reads the attribute body as raw bytes.
	 */
	public Attribute2(DataInputStream in, ConstantPool pool, String name, int length) throws IOException {
		this(in, pool, name, length, true);
	}

	/**
	 * @param readInfo whether the body is read here as raw bytes; false where the subclass reads
	 *          the body fields from the stream itself
	 */
	protected Attribute2(DataInputStream in, ConstantPool pool, String name, int length, boolean readInfo)
			throws IOException {
		this.constantPool = pool;
		this.name = name;
		this.length = length;
		if (readInfo) {
			// A negative length throws NegativeArraySizeException. readFully throws EOFException
			// if the stream ends before length bytes.
			info = new byte[length];
			in.readFully(info);
		} else {
			// The stream is left at the start of the body, so the subclass must read the whole
			// body itself.
			info = null;
		}
	}

	public String getName() {
		return name;
	}

	public int getLength() {
		return length;
	}
}
