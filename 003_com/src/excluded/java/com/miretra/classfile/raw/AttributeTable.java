/*
 * Reads a class-file attribute table and gives typed access to its entries. The constructor reads
 * the count and then each entry's name index and length, and passes the stream on to a parser
 * chosen by name, so the stream must start at the attribute count. The getters find an attribute
 * by name and decode its data bytes as big-endian values, resolving indexes through the constant
 * pool.
 */
package com.miretra.classfile.raw;

import com.miretra.bytecode.model.ClassDescriptor;

import java.io.DataInputStream;
import java.io.IOException;

public class AttributeTable {

   AttributeTable(DataInputStream stream, ConstantPool pool)
        throws IOException {
      this.constantPool = pool;

      int attributeCount = stream.readUnsignedShort();
      this.attributes = new RawAttribute[attributeCount];

      for (int i = 0; i < attributeCount; i++) {
         int nameIndex = stream.readUnsignedShort();
         ConstantInfo name = constantPool.getEntry(nameIndex);
         String attName = name.toString();
         if (attName == null) {
            throw new IllegalStateException("Attribute name not available!");
         }
         int attLength = stream.readInt();
         // Code and InnerClasses get their own parsers; every other name is kept as a
         // RawAttribute.
         if (CODE.equals(attName)) {
            attributes[i] = new CodeAttribute(stream, pool, attName, attLength);
         }
         else if (attName.equals(INNER_CLASSES)) {
            attributes[i] = new InnerClassesAttribute(stream, pool, attName,
                 attLength);
         }
         else {
            attributes[i] = new RawAttribute(stream, pool, attName,
                 attLength);
         }
      }
   }


   private final RawAttribute[] attributes;
   private final ConstantPool constantPool;


   public static final String EXCEPTIONS = "Exceptions";
   public static final String CODE = "Code";
   public static final String SOURCE_FILE = "SourceFile";
   public static final String CONSTANT_VALUE = "ConstantValue";
   public static final String LINE_NUMBER_TABLE = "LineNumberTable";
   public static final String INNER_CLASSES = "InnerClasses";
   public static final String LOCAL_VARIABLE_TABLE = "LocalVariableTable";
   public static final String SYNTHETIC = "Synthetic";
   public static final String DEPRECATED = "Deprecated";
   public static final String PMG_CLASS = "PMGClass";
   public static final String SIGNATURE = "Signature";
   public static final String STACK_MAP = "StackMap";


   /**
    * Linear search that returns the first attribute with the name, or null when none has it.
    */
   public RawAttribute findAttribute(String name) {
      for (int i = 0; i < attributes.length; i++) {
         if (attributes[i] != null && attributes[i].getName().equals(name)) {
            return attributes[i];
         }
      }
      return null;
   }


   public int getAttributeCount() {
      return attributes.length;
   }


   public RawAttribute getAttribute(int i) {
      return attributes[i];
   }


   public String getSourceFile() {
      RawAttribute attribute = findAttribute(SOURCE_FILE);
      if (attribute != null) {
         int sourceFileIndex = readUnsignedShort(attribute.data, 0);
         ConstantInfo sourceFile = constantPool.getEntry(sourceFileIndex);
         return sourceFile.toString();
      }
      return null;
   }

   /**
    * Data is a u2 count followed by one u2 class index per exception, so with a count of 2 the
    * indexes sit at offsets 2 and 4. Without the attribute an empty array is returned.
    */
   public ClassDescriptor[] getExceptions() {
      RawAttribute attribute = findAttribute(EXCEPTIONS);
      if (attribute != null) {
         int numExceptions = readUnsignedShort(attribute.data, 0);
         ClassDescriptor[] cref = new ClassDescriptor[numExceptions];
         int pos = 2;
         for (int i = 0; i < numExceptions; i++) {
            int exceptionClassIndex = readUnsignedShort(attribute.data, pos);
            ConstantInfo exceptionClass = constantPool.getEntry(exceptionClassIndex);
            cref[i] = ClassDescriptor.of(exceptionClass.toString());
            pos += 2;
         }
         return cref;
      }
      return new ClassDescriptor[0];
   }


   public ConstantInfo getConstantValue() {
      RawAttribute attribute = findAttribute(CONSTANT_VALUE);
      if (attribute != null) {
         int index = readUnsignedShort(attribute.data);
         return  constantPool.getEntry(index);
      }
      return null;
   }


   public int getLineNumber() {
      // After the u2 entry count, the first entry holds its start pc at offset 2 and its line
      // number at offset 4. A result of -1 means there is no such attribute.
      RawAttribute attribute = findAttribute(LINE_NUMBER_TABLE);
      // line number of the first table entry
      return attribute != null? readUnsignedShort(attribute.data,4): -1;
   }


   public ClassDescriptor[] getInnerClasses() {
      RawAttribute attribute = findAttribute(INNER_CLASSES);
      // The cast holds because the constructor builds an InnerClassesAttribute for every attribute
      // of that name.
      return attribute != null?
            ((InnerClassesAttribute)attribute).getClasses():
            new ClassDescriptor[0];
   }


   public static final int readUnsignedShort(byte[] bytes) {
      // Big-endian: bytes 0x01 and 0x02 give 258.
      return ( (bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
   }


   public static final int readUnsignedShort(byte[] bytes, int i) {
      return ( (bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff);
   }


   public static final int readInt(byte[] bytes, int i) {
      // The result is signed, e.g. bytes FF FF FF FE give -2.
      return ( (bytes[i] & 0xff) << 24) | ( (bytes[i + 1] & 0xff) << 16)
           | ( (bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff);
   }
}
