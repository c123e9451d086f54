/*
 * Parses an attribute table from a class-file stream and answers lookups on it. The constructor
 * reads a count, then for each entry a constant-pool name index and a four-byte length; "Code"
 * entries become CodeAttribute, "InnerClasses" entries become ExceptionsAttribute, and the rest
 * keep their raw bytes as AttributeInfo. The getters find an attribute by name and decode
 * big-endian two-byte values from its body through the shared constant pool.
 */
package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.ClassKey;

import java.io.DataInputStream;
import java.io.IOException;

public class AttributeTable {

  private final AttributeInfo[] attributes;
  private final ConstantPool constantPool;

  AttributeTable(DataInputStream dataIn, ConstantPool constantPool)
      throws IOException{

    this.constantPool = constantPool;
    int attributeCount = dataIn.readUnsignedShort();
    attributes = new AttributeInfo[attributeCount];
    for( int i = 0; i < attributeCount; i++ ){
      int nameIndex = dataIn.readUnsignedShort();
      String name = constantPool.getEntry( nameIndex ).toString();
      if( name == null )
        throw new IllegalStateException( "Attribute name not available!" );
      int len = dataIn.readInt();
      if( "Code".equals( name ) ){
        attributes[ i ] = new CodeAttribute( dataIn, constantPool, name, len );
      } else if( "InnerClasses".equals( name ) ){
          attributes[ i ] = new ExceptionsAttribute( dataIn, constantPool, name,
            len );
      } else{
        attributes[ i ] = new AttributeInfo( dataIn, constantPool, name, len );
      }
    }
  }

  /**
   * Linear search that returns the first attribute with exactly this name, or null when none
   * matches; null slots are skipped.
   */
  public AttributeInfo findAttribute(String name) {
    for (int i=0;i<attributes.length;i++){
      if(attributes[i]==null)continue;
      if(attributes[i].getName().equals(name)){
        return attributes[i];
      }
    }
    return null;
  }

  public String getSourceFileName(){
    AttributeInfo attribute = findAttribute( "SourceFile" );
    if( attribute != null ){
      // The first two bytes of the body hold a constant-pool index that names the source file.
      int nameIndex = readU2( attribute.data, 0 );
      return constantPool.getEntry( nameIndex ).toString();
    } else{
      return null;
    }
  }

  public ClassKey[] getExceptionTypes() {
    AttributeInfo attribute = findAttribute( "Exceptions" );
    if( attribute != null ){
      int exceptionCount=readU2(attribute.data,0);
      ClassKey[] exceptions=new ClassKey[exceptionCount];
      // The count sits at offset 0 and each index is two bytes after it, so with a count of 2 the
      // indices are read at offsets 2 and 4.
      for (int i = 0, index=2; i < exceptionCount; i++, index+=2) {
        exceptions[i]=ClassKey.forName(constantPool.getEntry(readU2(attribute.data,index)).toString());
      }
      return exceptions;
    } else{
      return new ClassKey[0];
    }
  }

  public int getFirstLineNumber() {
    AttributeInfo attribute = findAttribute( "LineNumberTable" );
    if( attribute != null ){
      // Offset 4 skips the two-byte table length and the first entry's two-byte start offset,
      // giving the line of the first stored entry; -1 means there is no table.
      int lineNumber=readU2(attribute.data,4);
      return lineNumber;
    } else{
      return -1;
    }
  }


  public ClassKey[] getInnerClassNames(){
     AttributeInfo attribute = findAttribute( "InnerClasses" );
     if( attribute != null ){
       // The cast holds because the constructor builds every "InnerClasses" attribute as
       // ExceptionsAttribute.
       return ((ExceptionsAttribute) attribute).getExceptionTypes();
     } else{
       return new ClassKey[0];
     }
   }

  /**
   * Big-endian unsigned read; masking with 0xFF undoes sign extension, so bytes 0x01 and 0xFF give
   * 256 + 255 = 511.
   */
  public static final int readU2(byte[] arr, int p) {
    return (int) ((arr[p] & 0xFF) << 8 | (arr[p + 1] & 0xFF));
  }

}
