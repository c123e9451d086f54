package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a double.
 */

class DoubleEntry extends ConstantEntry {


    private double value;


    /**
     * Reads an eight-byte big-endian double. The pool leaves the slot after it null.
     */
    public DoubleEntry(ConstantPool cp, DataInputStream in) throws IOException {

        super(cp);
        value = in.readDouble();
    }


    public String toString() {
        return Double.toString(value);
    }}
