package com.miretra.util;

/**
 * A count that can be changed in place, e.g. of the live instances of a class, shared through a
 * static field.
 */
public class Counter {

	public int count;
}
