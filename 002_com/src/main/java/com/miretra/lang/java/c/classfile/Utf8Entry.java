package com.miretra.lang.java.c.classfile;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * * Representation of a Class File constant pool entry for a UTF-8 string.
 */

class Utf8Entry extends ConstantEntry {


    private byte[] bytes;


    Utf8Entry(ConstantPool cp, DataInputStream in) throws IOException {

        super(cp);
        // A two-byte unsigned length comes first, so a string holds at most 65535 bytes.
        int len = in.readUnsignedShort();
        bytes = new byte[len];
        for (int i = 0; i < len; i++)
            bytes[i] = in.readByte();
    }


    public String toString() {
        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }}
