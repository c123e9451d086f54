/*
 * Fixed-size instruction whose decode reads nothing and returns null, so copy returns the same
 * instance.
 */
package com.miretra.lang.java.c.classfile;

final class SimpleOpcode extends Instruction {


  SimpleOpcode(int size) {
    super(size);
  }
  
  Instruction copy() {
    return this;
  }
  
  ClassRef decode(int mid,byte[] code, int offset, ConstantPool pool) {
    return null;
  }
}
