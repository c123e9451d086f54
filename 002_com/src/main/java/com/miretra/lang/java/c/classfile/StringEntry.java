package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a String.
 */

class StringEntry extends ConstantEntry {


    private int stringIndex;


    StringEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp);
        stringIndex = in.readUnsignedShort();
    }


    /**
     * The text is resolved through the pool on each call.
     */
    public String toString() {
        return pool.getEntry(stringIndex).toString();
    }}
