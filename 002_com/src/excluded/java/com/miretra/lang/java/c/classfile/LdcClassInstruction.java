package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.TypeDescriptor;

/**
 * * Representation of a three-byte instruction whose operand refers to a
 * class constant pool entry.
 */

class LdcClassInstruction extends Instruction {


    /**
     * Constructor for the LdcClassInstruction.
     */
    LdcClassInstruction() {
        // The three bytes are the opcode followed by a two-byte constant pool index.
        super(3);
    }


    Instruction copy() {
        return new LdcClassInstruction();
    }


    ClassRef decode(int offset, byte[] memberBuffer, int start, ConstantPool constantPool) {

        // The index is taken from the two bytes after the opcode and read as unsigned.
        int index = packBytes(memberBuffer[start + 1],
            memberBuffer[start + 2]);

        ClassEntry ce = (ClassEntry) constantPool.getEntry(index);

        ClassKey rawType;

        String name = ce.toString();
        // Array classes are named by descriptors. Arrays of primitives return null, so no symbol
        // is recorded for them.
        if (name.startsWith("[")) {

            TypeDescriptor type = TypeDescriptor.parse(name);
            if (type.isPrimitive())		//don't put in symbol table
                return null;
            else
                rawType = type.getClassKey();

        } else
            rawType = ClassKey.forName(name);

        return new ClassRef(rawType);
    }}
