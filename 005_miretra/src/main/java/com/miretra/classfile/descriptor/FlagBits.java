/*
 * Defines int constants that each hold a single set bit, BIT_n being 1 shifted left by n, for n
 * from 0 through 13.
 */
package com.miretra.classfile.descriptor;

/**
 * Single-bit flag constants, named by bit position.
 */
public class FlagBits {

    /**
     * The private constructor prevents instances, since the class only carries static constants.
     */
    private FlagBits() {
    }

    public static final int BIT_0           = 0x1;
    public static final int BIT_1           = 0x2;
    public static final int BIT_2           = 0x4;
    public static final int BIT_3           = 0x8;
    public static final int BIT_4           = 0x10;
    public static final int BIT_5           = 0x20;
    public static final int BIT_6           = 0x40;
    public static final int BIT_7           = 0x80;
    public static final int BIT_8           = 0x100;
    public static final int BIT_9           = 0x200;
    public static final int BIT_10          = 0x400;
    public static final int BIT_11          = 0x800;
    public static final int BIT_12          = 0x1000;
    /**
     * BIT_13 is 0x2000, the highest bit defined here, so any combination of these constants fits
     * within the low 14 bits.
     */
    public static final int BIT_13          = 0x2000;

}
