/*
 * Reads an attribute table from a class-file stream and answers lookups on it. Code and
 * InnerClasses attributes are parsed by their own subclasses, and all others become generic
 * attributes. The getters find an attribute by name, decode its info bytes big-endian and resolve
 * indices through the constant pool kept from construction.
 */
package com.miretra.bytecode.reader;

import com.miretra.classfile.descriptor.ClassName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A table of attributes read from a class file stream.
 */
public class AttributeTable {
	public static final String EXCEPTIONS = "Exceptions";
	public static final String CODE = "Code";
	public static final String SOURCE_FILE = "SourceFile";
	public static final String CONSTANT_VALUE = "ConstantValue";
	public static final String LINE_NUMBER_TABLE = "LineNumberTable";
	public static final String INNER_CLASSES = "InnerClasses";
	public static final String LOCAL_VARIABLE_TABLE = "LocalVariableTable";
	public static final String SYNTHETIC = "Synthetic";
	public static final String DEPRECATED = "Deprecated";
	public static final String PMG_CLASS = "PMGClass";
	public static final String SIGNATURE = "Signature";
    public static final String STACK_MAP = "StackMap";	

	private final Attribute2[] attributes;
	private final ConstantPool constantPool;
	
	/**
	 * Read an attribute table.
	 */
	AttributeTable (
		DataInputStream in, ConstantPool pool
	) throws IOException {
		this.constantPool = pool;
		
		// The count is unsigned 16-bit, from 0 to 65535; zero gives an empty table whose lookups
		// return null, -1 or empty arrays.
		int attCount = in.readUnsignedShort();
		attributes = new Attribute2[attCount];
		
		// Each iteration reads the next name index straight from the stream, so every attribute
		// constructor must consume exactly its body's length.
		for (int i=0; i<attributes.length; i++) {
			
			// get the attribute name
			int nameIndex = in.readUnsignedShort();			
			String name = constantPool.getEntry(nameIndex).toString();
			if (name == null) {
				throw new IllegalStateException ("Attribute name not available!");
			}
			
			// get the attribute length
			int length = in.readInt();
			
			// create the attribute object based on the name
			if (CODE.equals (name)) {
				attributes[i] = new CodeAttribute (
					in, constantPool, name, length
				);
			} else if (INNER_CLASSES.equals (name)) {
				attributes[i] = new InnerClassesAttribute (in, constantPool, name, length);
			} else {
				attributes[i] = new Attribute2 (
					in, constantPool, name, length
				);
			}
		}
	}
	
	/**
	 * Linear search that returns the first attribute with that name, or null; null slots are
	 * skipped.
	 */
	public Attribute2 findAttribute (String attributeName) {
		for (int i=0; i<attributes.length; i++) {
			if (attributes[i] != null && attributes[i].getName().equals (attributeName)) {
				return attributes[i];
			}
		}
		return null;
	}
	
	public int getAttributeCount () {
		return attributes.length;
	}
	
	public Attribute2 getAttribute (int index) {
		return attributes[index];
	}

	/**
	 * Get the SourceFile attribute name by extracting the String index
	 * from the SourceFile attribute data, then looking up the constant
	 * pool for the actual String.
	 */	
	public String getSourceFile() {
		Attribute2 attribute = findAttribute (SOURCE_FILE);
		if (attribute != null) {
			// The SourceFile body is a single 2-byte constant-pool index that points to the file
			// name.
			int fileIndex = readUnsignedShortAt (attribute.info, 0);
			return constantPool.getEntry (fileIndex).toString();
		} else {
			return null;
		}
	}
	
	public ClassName[] getExceptions() {
		Attribute2 a = findAttribute (EXCEPTIONS);
		if (a != null) {
			// The Exceptions body is a 2-byte count followed by one 2-byte class index per
			// exception, so with a count of 2 the indices sit at bytes 2 and 4.
			int count = readUnsignedShortAt (a.info, 0);
			ClassName[] exceptions = new ClassName[count];
			for (int i=0, index=2; i<count; i++, index+=2) {
				int e = readUnsignedShortAt (a.info, index);
				exceptions[i] = ClassName.fromInternalName(constantPool.getEntry(e).toString());
			}
			return exceptions;
		} else {
			return new ClassName[0];
		}
	}
	
	public ConstantEntry getConstantValue() {
		Attribute2 a = findAttribute (CONSTANT_VALUE);
		// The ConstantValue body is one 2-byte pool index, read from its first two bytes.
		return (a != null) ? constantPool.getEntry (readUnsignedShort (a.info)) : null;
	}
	
	public int getLineNumber() {
		Attribute2 a = findAttribute (LINE_NUMBER_TABLE);
		// LineNumberTable starts with a 2-byte entry count, and each entry is a 2-byte start pc
		// followed by a 2-byte line, so offset 4 holds the first entry's line; -1 means there is
		// no table.
		return (a != null) ? readUnsignedShortAt (a.info, 4) : -1;
	}
	
	public ClassName[] getInnerClasses() {
		Attribute2 a = findAttribute (INNER_CLASSES);
		// The cast holds because the constructor builds every InnerClasses attribute as an
		// InnerClassesAttribute.
		return (a != null) ? ((InnerClassesAttribute)a).getInnerClasses() : new ClassName[0];
	}
	
	public static final int readUnsignedShort (byte[] b) {
		// Big-endian: bytes 0x01 0x02 give 258; masking with 0xFF keeps negative Java bytes from
		// sign-extending.
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}
	
	public static final int readUnsignedShortAt (byte[] b, int index) {
		return ((b[index] & 0xFF) << 8) | (b[index+1] & 0xFF);
	}
	
	/**
	 * Big-endian signed read, so a first byte of 0x80 or more gives a negative result.
	 */
	public static final int readInt (byte[] b, int index) {
		return ((b[index] & 0xFF) << 24)  |
				((b[index + 1] & 0xFF) << 16)  |
				((b[index + 2] & 0xFF) << 8)  |
				(b[index + 3] & 0xFF);
	}
}
