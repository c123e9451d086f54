/*
 * Reads one field entry from a class file stream into a FieldInfo. It keeps the field's attributes
 * so that the ConstantValue attribute can be looked up later.
 */
package com.miretra.classfile.raw;

import com.miretra.analysis.model.classfile.FieldInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class StaticFieldInfo extends FieldInfo {
	private final AttributeSet attributes;

	private final ConstantPool constantPool;

	StaticFieldInfo(ConstantPool pool, DataInputStream dataInputStream)
		throws IOException
	{
		// Left-to-right argument evaluation reads access flags, then name index, then descriptor
		// index, matching the entry's layout.
		super(
			dataInputStream.readUnsignedShort(), 
			pool.get(dataInputStream.readUnsignedShort()).toString(),
			pool.get(dataInputStream.readUnsignedShort()).toString()
		);

		this.constantPool = pool;
				
		this.attributes = new AttributeSet(dataInputStream, constantPool);

	}

	public Object getConstantValue() 
	{
		Constant cv = 
			attributes.getConstantValue();
			
		// Null when the field has no ConstantValue attribute.
		return cv == null
			? null
			: cv.getValue(); 
	}
}
