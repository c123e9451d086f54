/*
 * Holds a member reference entry's class and name-and-type indexes, read in that order as unsigned
 * shorts, and resolves them through the shared pool on each call.
 */
package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Base class for reference-type constant pool entries.
 */

abstract class MemberRefEntry extends ConstantEntry {


    private int classIndex;


    private int nameAndTypeIndex;


    MemberRefEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp);
        classIndex = in.readUnsignedShort();
        nameAndTypeIndex = in.readUnsignedShort();
    }


    /**
     * The cast throws if the index names another entry kind.
     */
    public ClassEntry getClassEntry() {
        return (ClassEntry) pool.getEntry(classIndex);
    }


    public NameAndTypeEntry getNameAndType() {
        return (NameAndTypeEntry) pool.getEntry(nameAndTypeIndex);
    }}
