/*
 * Sets the inherited opcode field to 4, the byte span of multianewarray: opcode, two index bytes
 * and one dimensions byte.
 */
package com.miretra.lang.java.c.classfile;

class MultiANewArrayOpcode extends Instruction {
  
  MultiANewArrayOpcode() {
    super(0);
  }
  
  Instruction copy() {
    return new MultiANewArrayOpcode();
  }

  
  ClassRef decode(int mid,byte[] code, int offset, ConstantPool pool) {
    opcode = 4;
    return null;
  }

}
