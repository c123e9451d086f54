/*
 * Decodes a three-byte instruction whose two-byte pool index must name a method-ref entry,
 * returning its MethodReference; any other entry fails the cast with ClassCastException.
 */
package com.miretra.lang.java.c.classfile;

/**
 * Opcode that invokes a method by reference (invokespecial, invokestatic,
 * invokevirtual).
 */

class MemberRefOpcode extends Instruction {

  MemberRefOpcode() {
    super(3);
  }

  @Override
  Instruction copy() {
    return new MemberRefOpcode();
  }

  
  ClassRef decode(int mid,byte[] code, int offset,ConstantPool pool) {
    MethodRefEntry ref= (MethodRefEntry)pool.getEntry(packBytes(code[offset+1],
                                                      code[offset + 2]));
    return new MethodReference(ref);
  }


}
