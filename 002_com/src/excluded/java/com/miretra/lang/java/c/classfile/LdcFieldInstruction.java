package com.miretra.lang.java.c.classfile;

/**
 * * Representation of a three-byte instruction whose operand refers to a
 * field.
 */

class LdcFieldInstruction extends Instruction {


    /**
     * LdcFieldInstruction constructor comment.
     */
    LdcFieldInstruction() {
        super(3);
    }


    Instruction copy() {
        return new LdcFieldInstruction();
    }


    ClassRef decode(int offset, byte[] memberBuffer, int start, ConstantPool constantPool) {

        // The two bytes after the opcode give an unsigned pool index. It must name a field
        // reference, or the cast fails.
        int index = packBytes(memberBuffer[start + 1],
            memberBuffer[start + 2]);
        FieldRefEntry fre = (FieldRefEntry) constantPool.getEntry(index);
        return new FieldOperand(fre);
    }}
