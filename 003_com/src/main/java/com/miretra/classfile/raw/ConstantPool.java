package com.miretra.classfile.raw;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Constant pools are implemented as arrays, and contain a list of
 * things. At index zero there is an empty entry. They are accessed
 * by a number of other elements in the class file
 */
public class ConstantPool {

   private ConstantInfo[] entries;

   ConstantPool(DataInputStream reader)
        throws IOException {
        // The count is one more than the number of slots used. Valid indices are 1..count-1, and
        // slot 0 stays null.
        int cpEntries  = reader.readUnsignedShort();
        entries = new ConstantInfo[cpEntries];
	entries[0] = null;

	for (int i=1; i < cpEntries; i++) {
          entries[i] = ConstantInfo.read(this, reader);
          // long and double entries take up two slots
          if ( entries[i] instanceof ConstantInfo.LongInfo ||
               entries[i] instanceof ConstantInfo.DoubleInfo) {
            // Skipping the second slot keeps later indices aligned with the class file's
            // numbering.
            i++;
            entries[i] = null;
          }
	}
   }

   /**
    * Index 0 and the slot after a long or double return null.
    */
   ConstantInfo getEntry(int index){
     return entries[index];
   }
}
