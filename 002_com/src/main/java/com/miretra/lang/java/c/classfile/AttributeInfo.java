/*
 * Base attribute holding its name, the constant pool and, by default, the raw body bytes.
 */
package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

public class AttributeInfo {

  protected final ConstantPool constantPool;
  protected final String name;
  protected final byte[] data;

  AttributeInfo(DataInputStream dataIn, ConstantPool constantPool,
                String name, int len) throws IOException{
    this(dataIn, constantPool, name, len, true);
  }

  AttributeInfo( DataInputStream dataIn, ConstantPool constantPool, String name,
                 int len, boolean keepData ) throws IOException {
    this.constantPool = constantPool;
    this.name = name;
    // With keepData false no body bytes are consumed here and data stays null, so the caller must
    // read the len bytes itself.
    if( keepData ){
      data = new byte[ len ];
      dataIn.readFully( data );
    } else {
      this.data = null;
    }
  }

  public final String getName(){
    return name;
  }
}
