package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for an int.
 */

class IntEntry extends ConstantEntry {


    private int value;


    /**
     * Reads a four-byte big-endian signed int from the stream.
     */
    IntEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp);
        value = in.readInt();
    }


    public String toString() {
        return Integer.toString(value);
    }}
