package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a name and type.
 */

class NameAndTypeEntry extends ConstantEntry {


    private int nameIndex;


    private int descriptorIndex;


    NameAndTypeEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp);
        nameIndex = in.readUnsignedShort();
        descriptorIndex = in.readUnsignedShort();
    }


    /**
     * Both the name and the descriptor are looked up in the pool on each call.
     */
    public String getName() {
        return pool.getEntry(nameIndex).toString();
    }


    public String getDescriptor() {
        return pool.getEntry(descriptorIndex).toString();
    }}
