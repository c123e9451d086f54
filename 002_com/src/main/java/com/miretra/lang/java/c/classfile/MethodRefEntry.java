package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a method ref.
 */

class MethodRefEntry extends MemberRefEntry {


    /**
     * Method references use the same two-index layout as field references.
     */
    MethodRefEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp, in);
    }}
