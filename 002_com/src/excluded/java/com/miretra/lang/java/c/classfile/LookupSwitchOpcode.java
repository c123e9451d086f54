/*
 * Decodes a switch body laid out as default, low and high, then one four-byte jump for each value
 * from low to high, each stored with getLength() added.
 */
package com.miretra.lang.java.c.classfile;

class LookupSwitchOpcode extends SwitchOpcode {

  private  int high=0;
  private int low=0;
  private int defaultOffset=0;
  private int[] jumpOffsets=null;
  
  Instruction copy() {
    return new LookupSwitchOpcode();
  }
  
  ClassRef decode(int mid,byte[] code, int offset, ConstantPool pool) {
    offset=offset+1;
    // Aligns to four bytes from the start of code: an opcode at 10 puts offset at 11, padding
    // (4-3)%4 = 1, so the fields start at 12.
    int padding=(4-offset % 4)%4;
    defaultOffset=getLength()+super.readInt(code,offset+padding);
    low=super.readInt(code,offset+padding+4);
    high=super.readInt(code,offset+padding+8);
    // Long arithmetic keeps high-low+1 from overflowing; a table with high below low, or more
    // entries than the remaining bytes hold, is rejected.
    long count=(long)high-(long)low+1;
    if(high<low || count>(code.length-(offset+padding+12))/4)
      throw new IllegalStateException("Malformed switch instruction: bounds "+low+" to "+high);
    jumpOffsets=new int[high-low+1];
    for (int i=0;i<jumpOffsets.length;i++){
      jumpOffsets[i]=getLength()+super.readInt(code,offset+padding+12+i*4);
    }
    // Total byte count of the instruction, e.g. padding 1 with low 0 and high 2: 1+1+12+12 = 26.
    opcode=1+(padding)+4+4+4+(high-low+1)*4;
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
    buffer.append(" ").append(low).append(" to ").append(high).append(": default=").append(defaultOffset);
    buffer.append(" <");
    for (int i=0;i<jumpOffsets.length;i++){
      if(i>0)buffer.append(",");
      buffer.append(jumpOffsets[i]);
    }
    buffer.append(">");
    return buffer.toString();
  }

}
