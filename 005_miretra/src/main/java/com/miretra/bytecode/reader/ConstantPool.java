package com.miretra.bytecode.reader;

import java.io.DataInputStream;
import java.io.IOException;

public class ConstantPool {

	private ConstantEntry[] entries;
	
	ConstantPool (DataInputStream in) throws IOException {
		
		// read the constant_pool_count
		int count = in.readUnsignedShort();
		
		// Allocate an array to hold the entries
		entries = new ConstantEntry[count];
		// Slot 0 is unused in the format, so valid indices run 1..count-1.
		entries[0] = null;
		for (int i=1; i<entries.length; i++) {
			entries[i] = ConstantEntry.read (this, in);
			if (entries[i] instanceof ConstantEntry.LongEntry || entries[i] instanceof ConstantEntry.DoubleEntry) {
				// 8-byte constants take up two entries in the pool;
				// the second one is left empty.
				i++;
				entries[i] = null;
			}
		}
	}
	
	/**
	 * Returns null for index 0 and for the slot after a long or double.
	 */
	ConstantEntry getEntry (int index) {
		return entries[index];
	}
}
