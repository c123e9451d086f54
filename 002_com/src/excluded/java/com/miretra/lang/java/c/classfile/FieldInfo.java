package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.model.MemberInfo;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Represents a field_info structure in a Class file.
 */
public class FieldInfo extends MemberInfo {

    private final AttributeTable annotations;

    private final ConstantPool constantPool;


    /**
     * Constructor for a field_info structure.
     *
     * @param constantPool the ConstantPool for the class being parsed.
     * @throws IOException
     */
    FieldInfo(ConstantPool constantPool, DataInputStream in)
        throws IOException {

        // Java evaluates arguments left to right, so access flags, name index and descriptor index
        // are read in stream order.
        super(in.readUnsignedShort(),
            constantPool.getEntry(in.readUnsignedShort()).toString(),
            constantPool.getEntry(in.readUnsignedShort()).toString());

        this.constantPool = constantPool;

        //parse in the attributes of the field
        annotations = new AttributeTable(in, this.constantPool);
}}
