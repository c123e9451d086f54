/*
 * Decodes a conditional jump whose two bytes after the opcode hold a signed displacement, stored
 * as getLength() plus that displacement and shown by toString.
 */
package com.miretra.lang.java.c.classfile;

/**
 * Conditional jump opcodes like ifeq, if_icmpne etc.
 */

class BranchOpcode extends Instruction {

  private int offset;
  
  BranchOpcode() {
    super(3);
  }
  
  Instruction copy() {
    return new BranchOpcode();
  }

  
  ClassRef decode(int mid,byte[] code, int offset,ConstantPool pool) {
    short jump=readShort(code,offset+1);
    this.offset=getLength()+jump;
    return null;
  }

  public String toString() {
    return super.toString()+" "+offset;
  }

  
  public int getOffset() {
    return offset;
  }




}
