/*
 * Reads constant-pool entries from a class-file stream and represents each kind as a nested
 * subclass. read dispatches on the tag byte, and each constructor consumes exactly its kind's body
 * from the stream. Reference kinds store only pool indexes and resolve them through the shared
 * pool when a getter or toString is called. As a result, entries may point at indexes that are
 * read later, and the order of pool loading has no effect on them. Values of the literal kinds are
 * read eagerly and boxed by getValue.
 */
package com.miretra.classfile.raw;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Entry of the constant pool.
 */
public abstract class ConstantInfo {

  ConstantInfo(ConstantPool pool) {
    this.pool = pool;
  }

  abstract Object getValue();

  /**
   * Reads a constant-pool entry from the class file.
   *
   * @param pool   Constant pool in which this entry is contained.
   * @param source Input stream from which to read the entry.
   * @return The created entry, or null for an unknown tag or a method handle, method type or
   *         invokedynamic entry.
   * @throws IOException Error reading from stream.
   */
  public static ConstantInfo read(ConstantPool pool, DataInputStream source) throws IOException {
    // The tag is read as a signed byte, which works because every tag handled here is below 128.
    switch (source.readByte()) {
      case TAG_UTF8:
        return new Utf8Info(pool, source);
      case TAG_INTEGER:
        return new IntegerInfo(pool, source);
      case TAG_FLOAT:
        return new FloatInfo(pool, source);
      case TAG_LONG:
        return new LongInfo(pool, source);
      case TAG_DOUBLE:
        return new DoubleInfo(pool, source);
      case TAG_CLASS:
        return new ClassInfo(pool, source);
      case TAG_STRING:
        return new StringInfo(pool, source);
      case TAG_FIELDREF:
        return new FieldRefInfo(pool, source);
      case TAG_METHODREF:
        return new MethodRefInfo(pool, source);
      case TAG_INTERFACE_METHODREF:
        // Interface method references reuse MethodRefInfo, so callers cannot tell the two kinds
        // apart after reading.
        return new MethodRefInfo(pool, source);
      case TAG_NAME_AND_TYPE:
        return new NameAndTypeInfo(pool, source);
      // Method handle, method type and dynamic entries have their body skipped and give null.
      case 15:
        // A method-handle body is a one-byte reference kind plus a two-byte index, three bytes in
        // all.
        source.readFully(new byte[3]);
        return null;
      case 16:
        // A method-type body is a single two-byte descriptor index.
        source.readFully(new byte[2]);
        return null;
      case 17:
      case 18:
        // Dynamic and invokedynamic bodies each hold two two-byte indexes, four bytes in all.
        source.readFully(new byte[4]);
        return null;
    }
    // Any other tag returns null after reading only the tag byte, so none of its body is consumed.
    return null;
  }

  private static final int TAG_CLASS = 7;

  private static final int TAG_FIELDREF = 9;

  private static final int TAG_METHODREF = 10;

  private static final int TAG_INTERFACE_METHODREF = 11;

  private static final int TAG_STRING = 8;

  private static final int TAG_INTEGER = 3;

  private static final int TAG_FLOAT = 4;

  private static final int TAG_LONG = 5;

  private static final int TAG_DOUBLE = 6;

  private static final int TAG_NAME_AND_TYPE = 12;

  private static final int TAG_UTF8 = 1;

  /**
   * Back-reference used by the subclasses to resolve their stored indexes each time a getter or
   * toString is called.
   */
  protected ConstantPool pool;

  static class MethodRefInfo extends MemberRefInfo {

    MethodRefInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool, source);
    }

  }

  static class FieldRefInfo extends MemberRefInfo {

    FieldRefInfo(ConstantPool cons_pool, DataInputStream source) throws IOException {
      super(cons_pool, source);
    }

  }

  abstract static class MemberRefInfo extends ConstantInfo {

    private int classIndex;

    private int nameAndTypeIndex;

    MemberRefInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      classIndex = source.readUnsignedShort();
      nameAndTypeIndex = source.readUnsignedShort();
    }

    public Object getValue() {
      return new UnsupportedOperationException();
    }

    /**
     * The cast assumes the index names a ClassInfo entry. Any other kind throws ClassCastException
     * here, not when the entry is read.
     */
    public ClassInfo getClassInfo() {
      return (ClassInfo) pool.getEntry(classIndex);
    }

    public NameAndTypeInfo getNameAndType() {
      return (NameAndTypeInfo) pool.getEntry(nameAndTypeIndex);
    }

  }

  static class NameAndTypeInfo extends ConstantInfo {

    private int nameIndex;

    private int descriptorIndex;

    NameAndTypeInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      nameIndex = source.readUnsignedShort();
      descriptorIndex = source.readUnsignedShort();
    }

    public Object getValue() {
      return new UnsupportedOperationException();
    }

    public String getName() {
      // Both name and descriptor resolve through UTF8 entries on each call, so this entry holds
      // only two indexes.
      return pool.getEntry(nameIndex).toString();
    }

    public String getDescriptor() {
      return pool.getEntry(descriptorIndex).toString();
    }

  }

  static class ClassInfo extends ConstantInfo {

    private int nameIndex;

    ClassInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      nameIndex = source.readUnsignedShort();
    }

    public Object getValue() {
      return new UnsupportedOperationException();
    }

    /**
     * Resolves through the UTF8 entry at nameIndex, giving the internal slash-separated name, for
     * example java/lang/Object. ClassFile relies on this for class names.
     */
    public String toString() {
      return pool.getEntry(nameIndex).toString();
    }

  }

  static class Utf8Info extends ConstantInfo {

    private byte[] bytes;

    Utf8Info(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      int length;
      // The length is an unsigned 16-bit count, 0 to 65535 bytes. A length of zero gives an empty
      // string.
      length = source.readUnsignedShort();
      bytes = new byte[length];
      for (int i = 0; i < length; i++) {
        bytes[i] = source.readByte();
      }
    }

    public Object getValue() {
      return toString();
    }

    public String toString() {
      // Decodes the raw bytes with the platform default charset, and does so again on every call.
      return new String(bytes);
    }

  }

  static class StringInfo extends ConstantInfo {

    private int stringIndex;

    StringInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      stringIndex = source.readUnsignedShort();
    }

    public Object getValue() {
      return toString();
    }

    public String toString() {
      // Resolves to the text of the UTF8 entry at stringIndex, so getValue returns that text too.
      return pool.getEntry(stringIndex).toString();
    }

  }

  static class DoubleInfo extends ConstantInfo {

    private double value;

    public DoubleInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      // readDouble reads eight bytes big-endian, and LongInfo's readLong likewise takes eight
      // bytes from the stream.
      value = source.readDouble();
    }

    public Object getValue() {
      return new Double(value);
    }

    public String toString() {
      return Double.toString(value);
    }

  }

  static class FloatInfo extends ConstantInfo {

    private float value;

    FloatInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      value = source.readFloat();
    }

    public Object getValue() {
      return new Float(value);
    }

    public String toString() {
      return Float.toString(value);
    }

  }

  static class LongInfo extends ConstantInfo {

    private long value;

    LongInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      value = source.readLong();
    }

    public Object getValue() {
      return new Long(value);
    }

    public String toString() {
      return Long.toString(value);
    }

  }

  static class IntegerInfo extends ConstantInfo {

    private int value;

    IntegerInfo(ConstantPool pool, DataInputStream source) throws IOException {
      super(pool);
      // readInt reads four bytes big-endian as a signed int, and FloatInfo reads four bytes as an
      // IEEE float in the same way.
      value = source.readInt();
    }

    public Object getValue() {
      return new Integer(value);
    }

    public String toString() {
      return Integer.toString(value);
    }

  }

}
