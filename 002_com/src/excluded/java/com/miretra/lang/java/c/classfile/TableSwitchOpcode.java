/*
 * Decodes a switch body laid out as default and pair count, then eight-byte pairs of match key and
 * jump. Jumps get getLength() added, and toString lists them as key:jump pairs.
 */
package com.miretra.lang.java.c.classfile;

class TableSwitchOpcode extends SwitchOpcode {
  private int pairCount=0;
  private int defaultOffset;
  private int[] jumpOffsets;

  private int[] matchKeys;
  
  Instruction copy() {
    return new TableSwitchOpcode();
  }
  
  ClassRef decode(int mid,byte[] code, int offset, ConstantPool pool) {
    offset=offset+1;
    // Same four-byte alignment from the start of code: offset 13 gives padding 3, so the fields
    // start at 16.
    int padding=(4-offset % 4)%4;
    defaultOffset=getLength()+super.readInt(code,offset+padding);
    pairCount=super.readInt(code,offset+padding+4);
    // Rejects a negative count, or more pairs than the bytes after the header can hold.
    if(pairCount<0 || pairCount>(code.length-(offset+padding+8))/8)
      throw new IllegalStateException("Malformed switch instruction: pair count "+pairCount);
    // Total instruction bytes; padding 0 with 2 pairs gives 1+0+8+16 = 25.
    opcode=1+(padding)+4+4+pairCount*8;
    matchKeys=new int[pairCount];
    jumpOffsets=new int[pairCount];
    for (int i=0;i<pairCount;i++){
      matchKeys[i]=super.readInt(code,offset+padding+8+i*8);
      jumpOffsets[i]=getLength()+super.readInt(code,offset+padding+8+4+i*8);
    }
    return null;
  }

  
  public int getDefaultOffset() {
    return defaultOffset;
  }
  
  public int[] getJumpOffsets() {
    return jumpOffsets;
  }
  
  public String toString() {
    StringBuffer buffer=new StringBuffer(super.toString());
    buffer.append(" ").append(pairCount).append(": default=").append(defaultOffset);
    buffer.append(" <");
    for (int i=0;i<pairCount;i++){
      if(i>0)buffer.append("; ");
      buffer.append(matchKeys[i]).append(":").append(jumpOffsets[i]);
    }
    buffer.append(">");
    return buffer.toString();
  }


}
