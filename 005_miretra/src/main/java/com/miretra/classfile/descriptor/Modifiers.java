/*
 * Holds int constants for modifier bits and turns a flag combination into a space-separated list
 * of modifier words.
 */
package com.miretra.classfile.descriptor;

/**
 * Constants and quick lookup for virtually all modifier bits.
 *
 */
public class Modifiers {

    private Modifiers() {
    }

    public static final int PUBLIC   = 0x1;
    public static final int PRIVATE  = 0x2;
    public static final int PROTECTED= 0x4;
    public static final int STATIC   = 0x8;
    public static final int FINAL    = 0x10;
    public static final int SYNCHRONIZED = 0x20;
    public static final int THREADSAFE = 0x40;
    public static final int TRANSIENT   = 0x80;
    public static final int NATIVE      = 0x100;
    /**
     * STRICT and SYNTHETIC are listed out of bit order, and describeModifiers prints neither of
     * them.
     */
    public static final int STRICT      = 0x1000;
    public static final int INTERFACE = 0x200;
    public static final int ABSTRACT = 0x400;
    public static final int SYNTHETIC = 0x2000;

    /**
     * Produces a description of this flag set, as it might appear in source code
     */
    public static String describeModifiers(int flags) {
        // Tests bits with literal masks that match the constants above and appends each word with
        // a trailing space. For example, 0x9 (PUBLIC|STATIC) gives "public static ", and 0 gives
        // an empty string.
        StringBuffer buffer = new StringBuffer();
        if ((flags&1)!=0) buffer.append("public ");
        if ((flags&2)!=0) buffer.append("private ");
        if ((flags&4)!=0) buffer.append("protected ");
        if ((flags&8)!=0) buffer.append("static ");
        if ((flags&16)!=0) buffer.append("final ");
        if ((flags&32)!=0) buffer.append("synchronized ");
        if ((flags&64)!=0) buffer.append("threadsafe ");
        if ((flags&128)!=0) buffer.append("transient ");
        if ((flags&256)!=0) buffer.append("native ");
        // abstract is checked before interface, so 0x600 produces "abstract interface ".
        if ((flags&1024)!=0) buffer.append("abstract ");
        if ((flags&512)!=0) buffer.append("interface ");

        return buffer.toString();
    }
}
