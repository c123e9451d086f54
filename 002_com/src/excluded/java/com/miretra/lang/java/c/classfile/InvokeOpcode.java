/*
 * Decodes a five-byte invoke instruction: the two bytes after the opcode form a constant-pool
 * index, whose entry becomes a MethodReference or FieldOperand by its type, or null for any other
 * entry.
 */
package com.miretra.lang.java.c.classfile;

class InvokeOpcode extends Instruction {

  InvokeOpcode() {
    super(5);
  }
  
  Instruction copy() {
    return new InvokeOpcode();
  }

  ClassRef decode(int mid,byte[] code, int offset,ConstantPool pool) {
    ConstantEntry entry = pool.getEntry(super.packBytes(code[offset + 1],
                                                        code[offset + 2]));
    if(entry instanceof MethodRefEntry)
      return new MethodReference((MethodRefEntry)entry);
    else if(entry instanceof FieldRefEntry)
      return new FieldOperand((FieldRefEntry) entry);
    return null;
  }


}
