package com.miretra.util;

/**
 * A long that can be changed in place, e.g. a count of live instances shared through a static
 * field.
 */
public class MutableLong {

	/**
	 * A plain field with no locking; threads that share it must synchronize themselves.
	 */
	public long value;
}
