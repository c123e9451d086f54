/*
 * Parses a binary class file from a stream in one pass inside the constructor, reading each part
 * in file order: magic number, versions, constant pool, access flags, this and super class,
 * interfaces, fields, methods and class attributes. Every part after the pool resolves its names
 * through the ConstantPool by index, so the pool has to be read first. The getters hand out the
 * parsed objects and arrays directly. findMethod and findField scan the arrays linearly, and print
 * writes a rough Java-like outline of the class.
 */
package com.miretra.classfile.raw;

import com.miretra.model.java.AccessFlags;
import com.miretra.model.java.ClassDescriptor;
import com.miretra.model.java.ClassRepository;
import com.miretra.model.java.MemberSignature;
import com.miretra.model.java.classfile.ClassFileSource;
import com.miretra.model.java.classfile.ClassFormatException;
import com.miretra.model.java.classfile.ClassKind;
import com.miretra.model.java.classfile.FieldSymbol;
import com.miretra.model.java.classfile.MethodSymbol;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * A binary class file represented as a Java class.
 * Treat as immutable.
 */
public class ClassFile implements ClassFileSource {

  private short minorVersion;

  private short majorVersion;

  private ConstantPool constantPool;

  private int accessFlags;

  private ClassDescriptor thisClass;

  private ClassDescriptor superClass;

  private ClassDescriptor[] interfaces;

  private StaticFieldInfo[] fields;

  private MethodInfo[] methods;

  private AttributeTable attributes;

  public ClassFile(InputStream s) throws IOException, ClassFormatException {
    DataInputStream source = new DataInputStream(s);
    // readInt reads four bytes big-endian, so a file that starts with the usual magic bytes
    // compares equal to 0xCAFEBABE. On a mismatch those four bytes are already consumed.
    if (source.readInt() != 0xCAFEBABE)
      throw new ClassFormatException("Not a java class file! " + "(missing magic flag)");
    minorVersion = source.readShort();
    majorVersion = source.readShort();
    // The pool must come before anything else, because every class, interface, field and method
    // name read below is only an index into it.
    constantPool = new ConstantPool(source);

    // read code details
    accessFlags = source.readUnsignedShort();
    // The this-class index points to a class entry, whose toString resolves to the class's
    // internal name.
    thisClass = ClassDescriptor.forName(constantPool.getEntry(source.readUnsignedShort()).toString());
    ConstantInfo superClassInfo = constantPool.getEntry(source.readUnsignedShort());

    if(superClassInfo != null)
      superClass = ClassDescriptor.forName(superClassInfo.toString());
    else  // java.lang.Object
      superClass = null;

    // Counts are unsigned 16-bit values, so they range from 0 to 65535. A count of zero gives an
    // empty array, never null.
    int interfacesCount = source.readUnsignedShort();
    interfaces = new ClassDescriptor[interfacesCount];
    for(int i = 0; i < interfacesCount; i++) {
      ConstantInfo info = constantPool.getEntry(source.readUnsignedShort());
      interfaces[i] = ClassDescriptor.forName(info.toString());
    }
    int fieldCount = source.readUnsignedShort();
    fields = new StaticFieldInfo[fieldCount];
    for(int i = 0; i < fieldCount; i++) {
      // Each StaticFieldInfo, and each MethodInfo below, reads its own bytes from the shared
      // stream, so these loops must keep file order.
      fields[i] = new StaticFieldInfo(constantPool, source);
    }
    int methodCount = source.readUnsignedShort();
    methods = new MethodInfo[methodCount];
    for(int i = 0; i < methodCount; i++) {
      methods[i] = new MethodInfo(constantPool, source);
    }
    // Attributes are last in the layout. Any bytes after them are left unread in the stream.
    attributes = new AttributeTable(source, constantPool);
  }

  public short getMinorVersion() {
    return minorVersion;
  }

  public short getMajorVersion() {
    return majorVersion;
  }

  public int getAccessFlags() {
    return accessFlags;
  }

  public ConstantPool getConstantPool() {
    return constantPool;
  }

  public ClassDescriptor getThisClass() {
    return thisClass;
  }

  public ClassDescriptor getSuperClass() {
    return superClass;
  }

  public ClassDescriptor[] getInterfaces() {
    // Returns the internal array itself, so callers must not modify it or this object changes.
    return interfaces;
  }

  public AttributeTable getAttributes() {
    return attributes;
  }

  public ClassKind getKind() {
    return ClassKind.CLASS_FILE;
  }

  public int getFieldCount() {
    return fields.length;
  }

  public FieldSymbol getField(int i) {
    return fields[i];
  }

  public int getMethodCount() {
    return methods.length;
  }

  public MethodSymbol getMethod(int i) {
    return methods[i];
  }

  public boolean isInterface() {
    // 0x200 is the interface access flag
    return (accessFlags & 0x200) != 0;
  }

  public String getSourceFile() {
    return attributes.getSourceFile();
  }

  public ClassDescriptor[] getInnerClassNames() {
    return attributes.getInnerClasses();
  }

  /**
   * Returns the first method whose name and signature both match, so overloads are told apart by
   * signature. A null argument or no match gives null.
   */
  public MethodInfo findMethod(String searchName, MemberSignature searchType) {
    if (searchName == null || searchType == null)
      return null;

    for(int i = 0; i < methods.length; i++) {
      MethodInfo m = methods[i];
      if (searchName.equals(m.getMemberName()))
        if (searchType.equals(m.getType()))
          return m;
    }
    return null;
  }

  /**
   * Same linear first-match search as findMethod, comparing searchType with each field's
   * getFieldType via equals.
   */
  public StaticFieldInfo findField(String searchName, ClassRepository searchType) {
    if (searchName == null || searchType == null)
      return null;

    for(int i = 0; i < fields.length; i++) {
      StaticFieldInfo s = fields[i];
      if (searchName.equals(s.getMemberName()))
        if (searchType.equals(s.getFieldType()))
          return s;
    }
    return null;
  }

  public void print(PrintStream o) throws ClassFormatException {
    o.print(AccessFlags.toModifierString(getAccessFlags()));

    if(!isInterface()) {
      o.print("class ");
      o.print(getThisClass().getJavaName());
      if(superClass != null) {
        o.print(" extends ");
        o.print(superClass.getJavaName());
      }
      if(interfaces != null && interfaces.length > 0)
        o.print(" implements ");
    } else {
      o.print("interface ");
      o.print(getThisClass().getJavaName());
      if(interfaces != null && interfaces.length > 0)
        o.print(" extends ");
    }
    if(interfaces != null) {
      for(int i = 0; i < interfaces.length; i++) {
        o.print(interfaces[i].getJavaName());
        // The separator goes after every name but the last, so two interfaces print as "I, J".
        if(i < interfaces.length - 1)
          o.print(", ");
      }
    }
    o.println(" {");

    if(fields != null) {
      for(int i = 0; i < fields.length; i++) {
        o.print("\t");
        o.print(fields[i].getAccessFlags());
        if(fields[i].getConstantValue() != null) {
          o.print(" // const value is ");
          o.print(fields[i].getConstantValue());
        }
        o.println();
      }
    }
    if(methods != null) {
      for(int i = 0; i < methods.length; i++) {
        o.print("\t");
        o.print(methods[i].getAccessFlags());
        o.println();
      }
    }

    // The result's length is read straight away, so getInnerClassNames has to return an array,
    // possibly empty, not null.
    ClassDescriptor[] innerClassNames = getInnerClassNames();
    if(innerClassNames.length > 0) {
      o.println("\tInner classes {");
      for(int i = 0; i < innerClassNames.length; i++) {
        o.print("\t\t");
        o.print(innerClassNames[i]);
        o.println(";");
      }
      o.println("\t}");
    }
    o.println("}");
  }

  public static void main(String args[]) throws Exception {
    ClassFile aleExclude = new ClassFile(new FileInputStream("C:/src/dev/seaview/bin/com/miretra/seaview/browser/ProviderManager.class"));
    aleExclude.print(System.out);
  }

}
