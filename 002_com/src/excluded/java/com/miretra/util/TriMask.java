package com.miretra.util;

/**
 * For storing triple-state boolean masks. This is a bitmask by pairs:
 * the first bit of each pair indicates whether the corresponding value is ON,
 * and the second bit indicates whether it is OFF. The default (both bits are 0)
 * indicates NONE.
 */
public class TriMask {
    /** The ON bit of a given flag n is 1<<2n */
    public static final int[] ON_BITS = new int[15];
    /** The OFF bit of a given flag n is 1<<(2n+1) */
    public static final int[] OFF_BITS = new int[15];

    private int mask;

    static {
        for (int i = 0; i < ON_BITS.length; i++) {
            // Powers of two up to 2^29 are exact in double, so the cast loses nothing.
            ON_BITS[i] = (int) Math.pow(2, 2 * i);
            OFF_BITS[i] = (int) Math.pow(2, (2 * i) + 1);
        }
    }

    /**
     * ident must be 0 to 14, or the table lookup throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isOn(int mask, int ident) {
        if ((mask & ON_BITS[ident]) != 0)
            return true;

        return false;
    }

    public static boolean isOff(int mask, int ident) {
        if ((mask & OFF_BITS[ident]) != 0)
            return true;

        return false;
    }

    /** get the state of the given flag: 0 = NONE, 1 = ON, 2 = OFF, 3 = BOTH */
    public static int getState(int mask, int ident) {
        boolean on = isOn(mask, ident);
        boolean off = isOff(mask, ident);

        if (on && off)
            return 3;
        else if (on)
            return 1;
        else if (off)
            return 2;
        else
            return 0;
    }

    /** set the value for a trimask to the given state of the bitmask (0-3, as returned by getState() */
    public static int setState(int mask, int ident, int state) {
        // Bit 1 of state means ON and bit 2 means OFF, so state 3 sets both.
        return setState(mask, ident, (state & 1) == 1, (state & 2) == 2);
    }

    /**
     * Returns a new mask with only this flag's two bits changed.
     */
    public static int setState(int mask, int ident, boolean on, boolean off) {
        int intermediate = mask; // the mask being constructed

        if (on)
            intermediate |= ON_BITS[ident];
        else
            intermediate &= ~ON_BITS[ident];

        if (off)
            intermediate |= OFF_BITS[ident];
        else
            intermediate &= ~OFF_BITS[ident];

        return intermediate;
    }

    public static String describe(int mask, int flagIndex) {
        switch (getState(mask, flagIndex)) {
            case 0:
                return "NONE";

            case 1:
                return "ON";

            case 2:
                return "OFF";

            case 3:
                return "BOTH";

            default:
                // getState returns only 0 to 3, so this branch is never taken.
                throw new IllegalStateException("Unreachable code!?");
        }
    }

    public static final String describeAll(int mask, int flagCount) {
        StringBuffer buff = new StringBuffer("Trimask: [");

        for (int i = 0; i < flagCount; i++) {
            if (i > 0)
                buff.append("; ");

            buff.append(i).append(":").append(describe(mask, i));
        }

        buff.append("]");
        return buff.toString();
    }

    public String toString() {
        return describeAll(this.mask, 15);
    }
}
