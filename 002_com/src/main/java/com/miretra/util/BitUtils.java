package com.miretra.util;

/**
 * Single bits of an int used as a set of boolean flags; bit numbers count from 0, the lowest bit.
 */
public class BitUtils {

	/**
	 * @return 1 if the bit is set, else 0
	 */
	public static int getBit(int bits, int bit) {
		return (bits >>> bit) & 1;
	}

	/**
	 * Sets the bit when set is true, then clears it when clear is true.
	 * @return the changed bits
	 */
	public static int setBit(int bits, int bit, boolean set, boolean clear) {
		int mask = 1 << bit;
		if (set) {
			bits |= mask;
		}
		// Clearing comes after setting, so passing both as true leaves the bit cleared.
		if (clear) {
			bits &= ~mask;
		}
		return bits;
	}
}
