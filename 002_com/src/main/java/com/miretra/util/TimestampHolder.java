/*
 * Holds one public, mutable long, starting at zero.
 */
package com.miretra.util;

public class TimestampHolder {
	public long value;
}
