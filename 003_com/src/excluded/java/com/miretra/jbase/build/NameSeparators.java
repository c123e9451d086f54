package com.miretra.jbase.build;

import com.miretra.util.wildcard.CharRule;
import com.miretra.wildcard.RuleSet;

/**
 * Holds the separator used in Java names.
 */
public class NameSeparators {
	
	/**
	 * One shared rule: Java names are split only on '.'.
	 */
	private static final RuleSet separator = new CharRule('.');
	/**
	 * Return the set of separators to use for this language
	 */
	public static RuleSet getSeparator() {
		return separator;
	}

	private NameSeparators() {}
}
