package com.miretra.util;

import java.util.Arrays;

/**
 * This class represents a buffer of characters of a fixed length, that is like
 * a fixed-length String, but mutable.
 * 
 */
public class FixedCharBuffer implements CharSequence {

	/**
	 * The length is fixed at construction, and no method replaces or resizes the array.
	 */
	final char[] chars;

	/**
	 * Creates a buffer of the specified number of characters, all set initially
	 * to a space (" ").
	 */
	public FixedCharBuffer(int length_) {
		chars = new char[length_];
		Arrays.fill(chars, ' ');
	}

	/**
	 * Inserts the specified character sequence into this buffer, starting at
	 * the specified offset (and overwriting the existing contents).
	 */
	public void putSequence(CharSequence source, int offset) {
		// Characters past the end are dropped. For length 5 and offset 3, only the first two
		// source characters are written. A negative offset throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < source.length() && i < chars.length - offset; i++) {
			chars[offset + i] = source.charAt(i);
		}
	}

	/**
	 * Fills this entire buffer, replacing any existing contents with the
	 * specified character.
	 */
	public void fill(char value) {
		fillRange(value, 0, chars.length);
	}

	/**
	 * Replaces the specified range in this buffer with the specified character.
	 */
	public void fillRange(char value, int index, int count) {
		// Unlike putSequence, nothing is clipped here, so a range past the end throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			chars[index + i] = value;
		}
	}

	/**
	 * Gets the character at the specified index in this buffer.
	 */
	public char charAt(int index) {
		return chars[index];
	}

	/**
	 * Returns the length of this buffer. Note that this is always the same as
	 * the <code>length</code> argument specified in the constructor!
	 */
	public int length() {
		return chars.length;
	}

	/**
	 * Returns the range between the specified start and end positions.
	 * 
	 */
	public CharSequence subSequence(int start, int end) {
		// end is exclusive, as in String.substring.
		return String.valueOf(chars, start, end - start);
	}

	/**
	 * Returns the contents of this buffer as a String
	 */
	public String toString() {
		return String.valueOf(chars);
	}

}
