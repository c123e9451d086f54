/*
 * Parses a class file from a stream into a ClassModel. The constructor reads the sections strictly
 * in file order (magic, versions, constant pool, access flags, this and super class, interfaces,
 * fields, methods, class attributes) because each read advances the shared DataInputStream. The
 * constant pool is parsed first since every later name is a pool index resolved through it.
 * Fields, methods and the attribute table all receive that same pool.
 */
package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.model.ClassModel;
import com.miretra.lang.java.model.FieldModel;
import com.miretra.lang.java.model.MethodModel;
import com.miretra.lang.java.model.ModelException;
import com.miretra.lang.java.model.ReferenceSet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClassFileReader implements ClassModel{

  private ConstantPool constantPool;
  private short majorVersion;
  private short minorVersion;
  private int accessFlags;
  private ClassKey className;
  private ClassKey superClassName; //null for java.lang.Object
  private ClassKey[] interfaces;
  private FieldInfo[] fields;
  private MethodInfo[] methods;
  private AttributeTable attributes;

  public ClassFileReader(InputStream in) throws ModelException, IOException {
    DataInputStream dataIn = new DataInputStream( in );
    int magic = dataIn.readInt();

    // 0xcafebabe is the fixed class-file magic number; anything else aborts with ModelException
    // before further reads.
    if( magic != 0xcafebabe )
      throw new ModelException( "Not a java class file! (missing magic flag)" );

    minorVersion = dataIn.readShort();
    majorVersion = dataIn.readShort();

    constantPool = new ConstantPool( dataIn );
    accessFlags = dataIn.readUnsignedShort();
    className = ClassKey.forName( constantPool.getEntry( dataIn.
        readUnsignedShort() ).toString() );
    ConstantEntry superClassEntry = constantPool.getEntry( dataIn.
        readUnsignedShort() );

    // A null pool entry leaves superClassName null instead of calling ClassKey.forName.
    if( superClassEntry != null )
      superClassName = ClassKey.forName( superClassEntry.toString() );
    else
      superClassName = null;

    int interfaceCount = dataIn.readUnsignedShort();
    interfaces = new ClassKey[interfaceCount];
    // Each interface is a two-byte pool index; a count of zero gives an empty array.
    for( int i = 0; i < interfaceCount; i++ ){
      ConstantEntry entry = constantPool.getEntry( dataIn.readUnsignedShort() );
      interfaces[ i ] = ClassKey.forName( entry.toString() );
    }
    int fieldCount = dataIn.readUnsignedShort();
    fields = new FieldInfo[fieldCount];
    for( int i = 0; i < fieldCount; i++ ){
      fields[ i ] = new FieldInfo( constantPool, dataIn );
    }
    int methodCount = dataIn.readUnsignedShort();
    methods = new MethodInfo[methodCount];
    for( int i = 0; i < methodCount; i++ ){
      methods[ i ] = new MethodInfo( constantPool, dataIn );
    }

    attributes = new AttributeTable( dataIn, constantPool );
  }

  public int getAccess(){
    return accessFlags;
  }

  public ClassKey getName(){
    return className;
  }

  public ClassKey getSuperName(){
    return superClassName;
  }

  public ClassKey[] getInterfaces(){
    return interfaces;
  }

  /**
   * Always returns the shared empty set; this reader collects no references.
   */
  public ReferenceSet getReferences(){
    return ReferenceSet.EMPTY;
  }

  public int getFieldCount(){
    return fields.length;
  }

  public FieldModel getField( int n ){
    return fields[ n ];
  }

  public int getMethodCount(){
    return methods.length;
  }

  public MethodModel getMethod( int n ){
    return methods[ n ];
  }

  /**
   * Always 0, independent of accessFlags.
   */
  public int getFlags(){
    return 0;
  }

  public boolean isInterface(){
    // 0x0200 is the class-file interface access flag.
    if( ( accessFlags & 0x0200 ) != 0 ){
      return true;
    }
    return false;
  }

  public String getSourceFileName(){
    return attributes.getSourceFileName();
  }

  public ClassKey[] getInnerClasses(){
     return attributes.getInnerClassNames();
  }

  public MethodInfo findMethod(String name,MethodDescriptor descriptor) {
    // Null for a null name or descriptor; otherwise the first method equal in both name and
    // descriptor, or null if none is.
    if(name==null || descriptor==null)return null;
    for (int i=0;i<methods.length;i++){
      MethodInfo info=methods[i];
      if(name.equals(info.getName()) && descriptor.equals(info.getDescriptor())){
        return info;
      }
    }
    return null;
  }


}
