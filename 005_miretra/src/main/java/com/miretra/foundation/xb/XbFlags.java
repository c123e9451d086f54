package com.miretra.foundation.xb;

/**
 * Bits 24 to 29 hold transient edge flags that XbWriter strips before writing.
 */
public interface XbFlags {

	/** Marks visited edges */
	public static final int FLAG_VISITED = 0x01000000;

	/**
	 * Marks edges added by a merge
	 */
	public static final int FLAG_NEW_EDGE = 0x02000000;

	public static final int FLAG_FORCED = 0x04000000;

	public static final int FLAG_FIXED = 0x08000000;

	public static final int FLAG_HIDDEN = 0x10000000;

	public static final int FLAG_LOCKED_VALUE = 0x20000000;

	/**
	 * All flags above; they are not written with the edges
	 */
	public static final int FLAG_BYTE_MASK = FLAG_VISITED | FLAG_NEW_EDGE | FLAG_FORCED | FLAG_FIXED | FLAG_HIDDEN | FLAG_LOCKED_VALUE;

	/**
	 * ANDing with this mask keeps only the bits that are written.
	 */
	public static final int FLAG_CLEAR_MASK = ~FLAG_BYTE_MASK;

}
