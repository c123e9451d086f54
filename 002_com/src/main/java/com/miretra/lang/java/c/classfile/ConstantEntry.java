package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of an entry in a Class File constant pool.
 */

public abstract class ConstantEntry {

    protected ConstantPool pool;


    ConstantEntry(ConstantPool cp) {
        pool = cp;
    }


    /**
     * Reads the one-byte tag and then the tag-specific body. Method handle, method type and
     * dynamic tags have their body skipped and return null. Other tags not listed here return
     * null without reading a body.
     */
    public static ConstantEntry readEntry(ConstantPool cp, DataInputStream in) throws IOException {

        // readByte is signed, but every tag handled here is below 128.
        int entryType = in.readByte();

        switch (entryType) {

            case 1:
                return new Utf8Entry(cp, in);

            case 3:
                return new IntEntry(cp, in);

            case 4:
                return new FloatEntry(cp, in);

            case 5:
                return new LongEntry(cp, in);

            case 6:
                return new DoubleEntry(cp, in);

            case 7:
                return new ClassEntry(cp, in);

            case 8:
                return new StringEntry(cp, in);

            case 9:
                return new FieldRefEntry(cp, in);

            case 10:
                return new MethodRefEntry(cp, in);

            // Tag 11 is read with the same two-index layout as tag 10.
            case 11:
                return new MethodRefEntry(cp, in);

            case 12:
                return new NameAndTypeEntry(cp, in);

            case 15:
                in.readFully(new byte[3]);
                return null;

            case 16:
                in.readFully(new byte[2]);
                return null;

            case 17:
            case 18:
                in.readFully(new byte[4]);
                return null;

            default:
                return null;
        }
    }}
