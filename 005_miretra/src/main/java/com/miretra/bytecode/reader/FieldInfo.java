package com.miretra.bytecode.reader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A field_info structure read from a class file stream: flags, name and type, then its attributes.
 */
public class FieldInfo extends com.miretra.bytecode.model.FieldInfo {

	private final AttributeTable attributes;

	FieldInfo(ConstantPool pool, DataInputStream in) throws IOException {
		// Arguments are evaluated left to right: flags, name index, descriptor index, in stream order.
		super(in.readUnsignedShort(),
			pool.getEntry(in.readUnsignedShort()).toString(),
			pool.getEntry(in.readUnsignedShort()).toString());
		// The attributes follow the descriptor index in the stream, so they can only be read after
		// the super call.
		attributes = new AttributeTable(in, pool);
	}

	/** The value of the field's ConstantValue attribute, or null when it has none. */
	public Object getConstantValue() {
		ConstantEntry cv = attributes.getConstantValue();
		// Null when the field has no ConstantValue attribute.
		return cv == null ? null : cv.getValue();
	}
}
