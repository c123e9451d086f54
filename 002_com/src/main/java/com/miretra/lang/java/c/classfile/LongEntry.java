package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a long.
 */

class LongEntry extends ConstantEntry {


    private long value;


    /**
     * Reads an eight-byte big-endian long. The pool leaves the slot after it null.
     */
    LongEntry(ConstantPool cp, DataInputStream in) throws IOException {

        super(cp);
        value = in.readLong();
    }


    public String toString() {
        return Long.toString(value);
    }}
