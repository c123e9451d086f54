package com.miretra.depgraph;

import com.miretra.util.pattern.Format;
import com.miretra.util.pattern.SingleColumnFormat;

/**
 * Constant place for the {@link Format} used to render qualified names
 */
public class ClassPathSeparators {

	/**
	 * A single shared instance serves every caller.
	 */
	private static final Format separator = new SingleColumnFormat('.');

	/**
	 * Format splitting names at '.'
	 */
	public static Format getSeparator() {
		return separator;
	}

	/**
	 * Never instantiated; it only holds the constant.
	 */
	private ClassPathSeparators() {
		super();
	}
}
