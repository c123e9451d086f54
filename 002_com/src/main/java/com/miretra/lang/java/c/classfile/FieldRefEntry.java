package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a field ref.
 */

class FieldRefEntry extends MemberRefEntry {


    /**
     * Field references share the class index and name-and-type layout of member references.
     */
    FieldRefEntry(ConstantPool cp, DataInputStream in)
        throws IOException {

        super(cp, in);
    }}
