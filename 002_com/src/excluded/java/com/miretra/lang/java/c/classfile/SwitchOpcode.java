/*
 * Base for switch decoders that expose default and per-case jump offsets.
 */
package com.miretra.lang.java.c.classfile;

abstract class SwitchOpcode extends Instruction {
  
  abstract int getDefaultOffset();
  
  abstract int[] getJumpOffsets();

  SwitchOpcode() {
    super((int)0);
  }
}
