package com.miretra.lang.cli.classpath;

/**
 * The assembly that an item was read from.
 */
public interface Location {

	/**
	 * The assembly's name, the file name without its extension; "{assembly}" in a transformation
	 * stands for it.
	 */
	public String getName();
}
