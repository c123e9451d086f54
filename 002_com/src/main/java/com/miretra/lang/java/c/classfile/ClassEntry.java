package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a class.
 */

class ClassEntry extends ConstantEntry {


    private int nameIndex;


    ClassEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp);
        nameIndex = in.readUnsignedShort();
    }


    /**
     * The name is read on each call through nameIndex from the owning pool.
     */
    public String toString() {
        return pool.getEntry(nameIndex).toString();
    }}
