package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.ClassKey;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of an ExceptionsAttribute in a Class File.
 */
public class ExceptionsAttribute extends Attribute {
        
    private final ClassKey [] exceptionTypes;

    /**
     * Constructor for a ExceptionAttribute. The ExceptionAttribute is read
     * in immediately.
     *
     * @param in the input stream positioned at the start of a ExceptionAttribute block
     * @param constantPool the reference to the ConstantPool of the class being
     *        parsed
     */
    public ExceptionsAttribute(DataInputStream in, ConstantPool constantPool,
        String name, int length) throws IOException {

        super(in, constantPool, name, length, false);

        // Each of the size entries is a two-byte index of a class entry.
        int size = in.readUnsignedShort();
        exceptionTypes = new ClassKey[size];

        for (int i = 0; i < size; i++) {
            int index = in.readUnsignedShort();
            // toString on a class entry follows its name index to the class name.
            exceptionTypes[i] = ClassKey.forName(constantPool.getEntry(index).toString());
        }}
    
    public ClassKey[] getExceptionTypes() {
        return exceptionTypes;
    }
}
