package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a float.
 */

class FloatEntry extends ConstantEntry {


    private float value;


    /**
     * Reads a four-byte big-endian IEEE float from the stream.
     */
    FloatEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp);
        value = in.readFloat();
    }


    public String toString() {
        return Float.toString(value);
    }}
