/*
 * Reads the modified opcode after the prefix; 132 (iinc) sets the opcode field to 6 bytes, and
 * anything else sets it to 4.
 */
package com.miretra.lang.java.c.classfile;

class WideOpcode extends Instruction {
  
  WideOpcode() {
    super(0);
  }

  Instruction copy() {
    return new WideOpcode();
  }

  
  ClassRef decode(int mid,byte[] code, int offset, ConstantPool pool) {
    int ins=code[offset+1]&0xFF;
    if(ins==132){ //iinc
      opcode=6;
    } else {
      opcode=4;
    }
    return null;
  }

}
