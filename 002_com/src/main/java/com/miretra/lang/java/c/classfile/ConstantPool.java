package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool. To deal with the inelegant
 * "double" constant pool entries, in which a long or double entry in the
 * constant pool has two table entries, it is implemented using an array.
 */

public class ConstantPool {


    private ConstantEntry[] entries;


    /**
     * Contructor for a ConstantPool.
     *
     * @param in an InputStream to cosntruct from, which must be set
     *        at the start of the constant pool block
     */
    ConstantPool(DataInputStream in) throws IOException {

        // The stored count is one more than the number of entries. Slot 0 is never filled, so
        // indices from the class file map directly to array slots.
        int count = in.readUnsignedShort();
        entries = new ConstantEntry[count];
        entries[0] = null;

        //the constant pool is indexed starting at one
        for (int i = 1; i < count; i++) {

            //depending on the type of the next element, varying amounts
            //of data are read in
            entries[i] = ConstantEntry.readEntry(this, in);

            //we must skip a constant pool entry if a long or double is read
            if (entries[i] instanceof LongEntry || entries[i] instanceof DoubleEntry)
                entries[++i] = null;
        }
    }


    /**
     * An index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
     */
    ConstantEntry getEntry(int i) {
        return entries[i];
    }}
