/*
 * Models constant-pool entries of a class file, one nested subclass per tag kind, with read
 * dispatching on the tag byte to the subclass that consumes that entry's body. Entries that point
 * at other entries keep only raw indices and look them up in the owning pool on each call, so the
 * pool must hold every entry before names, descriptors or string text are asked for.
 * ClassFileReader and ClassRef get class names through ClassEntry's toString, which follows its
 * index to a UTF-8 entry.
 */
package com.miretra.bytecode.reader;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ConstantEntry {

    ConstantEntry(ConstantPool pool) {
        this.pool = pool;
    }

    abstract Object getValue();

    /**
     * Tag values defined by the class-file format; read compares the first byte of each entry
     * against them.
     */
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

    protected ConstantPool pool;

    /**
     * Read a single constant from a class file.
     * Returns null for an unknown tag.
     */
    public static ConstantEntry read(ConstantPool pool, DataInputStream stream)
            throws IOException {
        // Reads one tag byte and then the body for that tag, leaving the stream at the next entry;
        // a null result means no entry object was built for this tag.
        int tag = stream.readByte();
        switch (tag) {

        case TAG_STRING:
            return new StringEntry(pool, stream);
        case TAG_INTEGER:
            return new IntegerEntry(pool, stream);
        case TAG_FLOAT:
            return new FloatEntry(pool, stream);
        case TAG_LONG:
            return new LongEntry(pool, stream);
        case TAG_DOUBLE:
            return new DoubleEntry(pool, stream);
        case TAG_CLASS:
            return new ClassEntry(pool, stream);
        case TAG_UTF8:
            return new Utf8Entry(pool, stream);
        case TAG_FIELDREF:
            return new FieldRef(pool, stream);
        case TAG_METHODREF:
            return new MethodRef(pool, stream);
        // Interface method references share the MethodRef class, so once read the two tags can no
        // longer be told apart.
        case TAG_INTERFACE_METHODREF:
            return new MethodRef(pool, stream);
        case TAG_NAME_AND_TYPE:
            return new NameAndTypeEntry(pool, stream);

        // Method handle, method type and dynamic entries have their body skipped and give null.
        case 15:
            // Body sizes: a method handle holds a one-byte kind and a two-byte index (3 bytes), a
            // method type one two-byte index (2), and each dynamic kind two two-byte indices (4);
            // reading exactly these keeps the stream aligned for the next entry.
            stream.readFully(new byte[3]);
            return null;
        case 16:
            stream.readFully(new byte[2]);
            return null;
        case 17:
        case 18:
            stream.readFully(new byte[4]);
            return null;

        default:
            return null;
        }
    }

    /**
     * Built for both method-reference tags; carries no state beyond IndexedRef's class and
     * name-and-type indices.
     */
    static class MethodRef extends IndexedRef {

        MethodRef(ConstantPool pool, DataInputStream stream)
                throws IOException {
            super(pool, stream);
        }

    }

    static class FieldRef extends IndexedRef {

        FieldRef(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool, stream);
        }

    }

    /**
     * Reads the class index, then the name-and-type index, as unsigned 16-bit values; the getters
     * cast the looked-up entry, so an index pointing at another kind of entry raises
     * ClassCastException.
     */
    static abstract class IndexedRef extends ConstantEntry {

        IndexedRef(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool);
            classIndex = stream.readUnsignedShort();
            nameAndTypeIndex = stream.readUnsignedShort();
        }

        public Object getValue() {
            return new UnsupportedOperationException();
        }

        public ClassEntry getClassEntry() {
            return (ClassEntry) pool.getEntry(classIndex);
        }

        public NameAndTypeEntry getNameAndType() {
            return (NameAndTypeEntry) pool.getEntry(nameAndTypeIndex);
        }

        private int classIndex, nameAndTypeIndex;

    }

    /**
     * Stores the indices of the member name and its descriptor text; each getter resolves its
     * index through the pool and returns that entry's toString.
     */
    static class NameAndTypeEntry extends ConstantEntry {

        NameAndTypeEntry(ConstantPool pool, DataInputStream stream)
                throws IOException {
            super(pool);
            nameIndex = stream.readUnsignedShort();
            descriptorIndex = stream.readUnsignedShort();
        }

        public Object getValue() {
            return new UnsupportedOperationException();
        }

        public String getName() {
            return pool.getEntry(nameIndex).toString();
        }

        public String getDescriptor() {
            return pool.getEntry(descriptorIndex).toString();
        }

        private int nameIndex, descriptorIndex;

    }

    /**
     * toString follows the name index to the UTF-8 entry holding the internal class name.
     */
    static class ClassEntry extends ConstantEntry {

        ClassEntry(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool);
            nameIndex = stream.readUnsignedShort();
        }

        public Object getValue() {
            return new UnsupportedOperationException();
        }

        public String toString() {
            return pool.getEntry(nameIndex).toString();
        }

        private int nameIndex;

    }

    static class Utf8Entry extends ConstantEntry {

        /**
         * Reads a two-byte unsigned length and then that many raw bytes, so one entry holds at
         * most 65535 bytes.
         */
        Utf8Entry(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool);
            int length = stream.readUnsignedShort();
            bytes = new byte[length];
            for (int i = 0; i < length; ++i)
                bytes[i] = stream.readByte();
        }

        public Object getValue() {
            return toString();
        }

        public String toString() {
            // Decodes the raw bytes with the platform default charset each time it is called.
            return new String(bytes);
        }

        private byte[] bytes;
    }

    /**
     * Holds the index of the UTF-8 entry with the string's text; getValue and toString both return
     * that text.
     */
    static class StringEntry extends ConstantEntry {

        StringEntry(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool);
            stringIndex = stream.readUnsignedShort();
        }

        public Object getValue() {
            return toString();
        }

        public String toString() {
            return pool.getEntry(stringIndex).toString();
        }

        private int stringIndex;
    }

    /**
     * The numeric entries read their value big-endian straight from the stream, 8 bytes for double
     * and long and 4 for float and integer; getValue boxes it and toString formats it.
     */
    static class DoubleEntry extends ConstantEntry {

        public DoubleEntry(ConstantPool pool, DataInputStream stream)
                throws IOException {
            super(pool);
            value = stream.readDouble();
        }

        public Object getValue() {
            return new Double(value);
        }

        public String toString() {
            return Double.toString(value);
        }

        private double value;
    }

    static class FloatEntry extends ConstantEntry {

        FloatEntry(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool);
            value = stream.readFloat();
        }

        public Object getValue() {
            return new Float(value);
        }

        public String toString() {
            return Float.toString(value);
        }

        private float value;

    }

    static class LongEntry extends ConstantEntry {

        LongEntry(ConstantPool pool, DataInputStream stream) throws IOException {
            super(pool);
            value = stream.readLong();
        }

        public Object getValue() {
            return new Long(value);
        }

        public String toString() {
            return Long.toString(value);
        }

        private long value;
    }

    static class IntegerEntry extends ConstantEntry {

        IntegerEntry(ConstantPool pool, DataInputStream stream)
                throws IOException {
            super(pool);
            value = stream.readInt();
        }

        public Object getValue() {
            return new Integer(value);
        }

        public String toString() {
            return Integer.toString(value);
        }

        private int value;

    }

}
