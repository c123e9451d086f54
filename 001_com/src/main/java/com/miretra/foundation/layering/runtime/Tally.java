package com.miretra.foundation.layering.runtime;

/**
 * Immutable record of a flag together with a start and an end count.
 */
public class Tally {

	/**
	 * Package-private, so only this package reads the fields.
	 */
	final boolean flag;
	final int start, end;

	public Tally( boolean flag, int start, int end ) {
		this.flag = flag;
		this.start = start;
		this.end = end;
	}
}
